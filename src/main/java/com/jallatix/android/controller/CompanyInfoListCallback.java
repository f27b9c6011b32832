/*
 * Handles the response to a load-more request for the company info list by writing into the
 * controller's shared state: newsList, seenArticleIds, isLoading, loadPageIndex, the adapter, the
 * list view and newsDao. A 401 starts a token fetch, and CompanyInfoListTokenCallback then repeats
 * requestNewsList. A successful page is filtered against seenArticleIds, appended and stored. When
 * more than ten items are repeats, another request goes out at once with isLoading set.
 */
package com.jallatix.android.controller;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.CompanyInfoBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles load-more responses. seenArticleIds holds JSON text, and an item counts as already seen
 * when its articleid appears as an articleid value in that text.
 */
class CompanyInfoListCallback extends RequestCallBack<String> {
	final CompanyInfoController controller;

	CompanyInfoListCallback(CompanyInfoController controller) {
		this.controller = controller;
	}

	@Override
	public void onFailure(HttpException error, String arg1) {
		LogUtils.i("CompanyInfoController", "请求失败：" + error.getExceptionCode());
		// On 401 the footer is left in its loading state while the repeated request runs.
		if (error.getExceptionCode() == 401) {

			ConfigPrefs.setBoolean(controller.context, "get_token", true);
			BaseApplication application = (BaseApplication) controller.context
					.getApplicationContext();
			application.getAccessToken();
			application.setOnTokenRequestListener(new CompanyInfoListTokenCallback(this));

		} else {
			// 加载失败，重新加载之前的json
			if (controller.isLoading) {
				// 如果加载失败，那么刷新数据
				controller.seenArticleIds.delete(0,controller.seenArticleIds.length());
	            // isLoading here means the failed request was chained after too many duplicates,
	            // so the items added before it stay. seenArticleIds is rebuilt from newsList,
	            // which drops the raw page text appended at that point.
	            controller.seenArticleIds.append(controller.gson.toJson(controller.newsList));
				controller.adapter.notifyDataSetChanged();
				controller.isLoading = false;
			} else {
				ToastHelper.showShort(controller.context, "请检测网络是否已连接");
			}
			controller.listView.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String json = info.result;
		LogUtils.i("CompanyInfoController", "请求结果：" + json);
		// Success is detected by a marker substring in the raw body. Only then is the page index
		// advanced and the body parsed.
		if (json.contains("成功")) {
			controller.loadPageIndex++;
			CompanyInfoBean bean = new Gson().fromJson(json, CompanyInfoBean.class);
			List<CompanyInfoBean.CorpListBean> list = bean.corplist;
			//控制重复文章id
			List<CompanyInfoBean.CorpListBean> removeList = new ArrayList<CompanyInfoBean.CorpListBean>();
			for (CompanyInfoBean.CorpListBean corpList : list) {
				// Only a whole articleid value counts. For example, id "12" does not count as seen
				// if the text only contains "5123".
				if (BaseController.containsIdValue(controller.seenArticleIds.toString(), "articleid", corpList.articleid)) {
					removeList.add(corpList);
				}
			}
			if (removeList.size() > 0) {
				// The whole raw page is appended, so its ids, including the duplicates, also count
				// as seen if another request is chained below.
				controller.seenArticleIds.append(json);
				list.removeAll(removeList);
				LogUtils.i("CompanyInfoController", "重复数据="+removeList.size());

				// More than ten repeats triggers another page request. With 20 items and 12
				// repeats, 8 are added and a new request goes out; with exactly 10 repeats the
				// list is refreshed instead.
				if (removeList.size() > 10) {
					//重复过多，继续请求服务器
					LogUtils.i("CompanyInfoController", "重复数据过多，再发一次请求获取更多数据，加入列表数目="+list.size());
					// isLoading marks the chained request, so a failure or empty result for it
					// refreshes the adapter with what was added here. stopLoadMore is not called
					// on this path.
					controller.isLoading = true;
					controller.newsList.addAll(list);
					controller.newsDao.insertNews(list);
					controller.requestNewsList();
				} else {
					LogUtils.i("CompanyInfoController", "去除重复数=" + removeList.size() + " ，刷新列表,加入列表数目=" + list.size());
					controller.isLoading = false;
					controller.newsList.addAll(list);
					//记录新闻id，判断是否重复
					controller.seenArticleIds.delete(0, controller.seenArticleIds.length());
		            // Replacing the text with the serialized newsList makes the articleid of every
		            // shown item a seen value for the next page.
		            controller.seenArticleIds.append(controller.gson.toJson(controller.newsList));
		            //添加到数据库
		   			controller.newsDao.insertNews(list);
					controller.adapter.notifyDataSetChanged();
					controller.listView.stopLoadMore();
				}
			} else {
				controller.isLoading = false;
				LogUtils.i("CompanyInfoController", "无重复数据，刷新列表,加入列表数目=" + list.size());
				controller.newsList.addAll(list);
				//记录新闻id，判断是否重复
				controller.seenArticleIds.delete(0, controller.seenArticleIds.length());
	            controller.seenArticleIds.append(controller.gson.toJson(controller.newsList));
	            //添加到数据库
	   			controller.newsDao.insertNews(list);
				controller.adapter.notifyDataSetChanged();
				controller.listView.stopLoadMore();
			}
		} else {
			// 加载失败，重新加载之前的json
			if (controller.isLoading) {
				// 如果加载失败，那么刷新数据
				controller.seenArticleIds.delete(0,controller.seenArticleIds.length());
	            controller.seenArticleIds.append(controller.gson.toJson(controller.newsList));
				controller.adapter.notifyDataSetChanged();
				controller.isLoading = false;
			} else {
				ToastHelper.showShort(controller.context, "没有更多...");
				// With no success marker and no chained request, pulling to load more is switched
				// off.
				controller.listView.setPullLoadEnable(false);
			}
			controller.listView.stopLoadMore();
		}
	}

}
