/*
 * Handles the reply to a favorites-list next-page request made through CollectNewsActivity's
 * handler. A reply containing the marker text is parsed and appended to the screen's list, the
 * page index moves up and the adapter refreshes. Any other reply turns off pull-to-load. A 401
 * failure starts a token refresh whose listener repeats the page request. Both callbacks end the
 * list's load-more state.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.util.List;

class LoadMoreCallback2 extends RequestCallBack<String> {

	final CollectNewsActivity.RefreshHandler handler;

	LoadMoreCallback2(CollectNewsActivity.RefreshHandler refreshHandler) {

		this.handler = refreshHandler;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		int statusCode = error.getExceptionCode();
		LogUtils.i("ShoucangActivity", "获取News列表   请求失败 ："
				+ error.getExceptionCode());
		LogUtils.i("ShoucangActivity", "请求失败 ：状态码 ="
				+ error.getExceptionCode());
		// 401: fetch a new access token, then request the next page again
		if (statusCode == 401) {

			ConfigPrefs.setBoolean(handler.activity.getApplicationContext(),
					"get_token", true);
			BaseApplication application = (BaseApplication) handler.activity
					.getApplication();
			application.getAccessToken();
			application.setOnTokenRequestListener(new LoadMoreTokenRetry(
					LoadMoreCallback2.this));
		}
		// This runs for every failure code, 401 included, so the footer stops loading while the
		// token refresh and retry are pending.
		handler.activity.listView.stopLoadMore();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("ShoucangActivity", "获取News列表  请求成功 ：" + responseInfo.result);
		Gson gson = new Gson();
		String response = responseInfo.result;
		if (response.contains("成功")) {
			// The page counter moves only on this branch, so a reply without the marker leaves it
			// unchanged.
			handler.activity.pageIndex++;
			LeftNewsListBean newslist = gson.fromJson(response,
					LeftNewsListBean.class);
			List<LeftNewsListBean.NewsList> newsList = newslist.newslist;
			handler.activity.newsList.addAll(newsList);
			handler.activity.adapter.notifyDataSetChanged();
		} else {
			ToastHelper.showShort(handler.activity.getApplicationContext(),
					"没有更多");
			handler.activity.listView.setPullLoadEnable(false);
		}
		handler.activity.listView.stopLoadMore();

	}
}
