/*
 * Handles the response to a next-page request for a channel's news list. Success advances
 * pageIndex and hands the body to appendNews. A body without the success marker turns off
 * load-more. A 401 fetches a new token, and NewsListTokenCallback then calls requestNextPage
 * again.
 */
package com.jallatix.android.controller;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

class NewsListLoadCallback extends RequestCallBack<String> {

	final NewsListController controller;
	NewsListLoadCallback(NewsListController controller){
		this.controller = controller;
	}
	@Override
	public void onFailure(HttpException error, String arg1) {
		LogUtils.i("NewsListController", "加载新闻列表失败：" + error.getExceptionCode());
		int code = error.getExceptionCode();
		LogUtils.i("NewsListController", "请求失败 ："+"状态码 =" +error.getExceptionCode());
		if (code == 401) {
			ConfigPrefs.setBoolean(controller.context, "get_token", true);
			BaseApplication application = (BaseApplication)controller.context.
					getApplicationContext();
			application.getAccessToken();
			application.setOnTokenRequestListener(new NewsListTokenCallback(this));
		} else {
			// Only failures other than 401 stop the footer; a 401 leaves it loading for the retry.
			controller.newsListView.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String json = info.result;
		if (json.contains("成功")) {
			// pageIndex changes only on a response carrying the success marker.
			controller.pageIndex++;
			controller.appendNews(json);
		} else {
			ToastHelper.showShort(controller.context, "没有更多...");
			controller.newsListView.setPullLoadEnable(false);
			controller.newsListView.stopLoadMore();
		}
		// The raw body is appended to loadedJson whether or not it carried the success marker.
		controller.loadedJson.append(json);
		LogUtils.i("NewsListController", "加载新闻列表成功：" + json);
	}
	
}
