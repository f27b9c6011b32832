/*
 * Handles the reply to the first-page load of the favorites list. A reply containing "true" is
 * parsed and replaces the screen's list, the list is shown in place of the empty view and the
 * loading layout is hidden. Pull-to-load is enabled only when the page is full. Any other reply
 * shows the empty view. A 401 failure refreshes the token and registers a listener that reloads
 * the list, and both callbacks end the refresh animation.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class NewsListCallback4 extends RequestCallBack<String> {

	final CollectNewsActivity activity;

	NewsListCallback4(CollectNewsActivity newListActivity) {
		this.activity = newListActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		int statusCode = error.getExceptionCode();
		LogUtils.i("ShoucangActivity", "获取News列表   请求失败 ："
				+ error.getExceptionCode());
		LogUtils.i("ShoucangActivity", "请求失败 ：状态码 ="
				+ error.getExceptionCode());
		// 401: fetch a new access token, then reload the list
		if (statusCode == 401) {

			ConfigPrefs.setBoolean(activity.getApplicationContext(),
					"get_token", true);
			BaseApplication application = (BaseApplication) activity
					.getApplication();
			application.getAccessToken();
			application.setOnTokenRequestListener(new NewsListTokenRetry2(
					NewsListCallback4.this));
		}
		activity.listView.stopRefresh();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("ShoucangActivity", "获取News列表  请求成功 ：" + responseInfo.result);
		Gson gson = new Gson();
		String response = responseInfo.result;
		if (response.contains("true")) {

			LeftNewsListBean newslist = gson.fromJson(response,
					LeftNewsListBean.class);
			// On a reload, the old list is emptied and the page counter is reset to 2. While
			// newsList is still null, neither of these happens.
			if (activity.newsList != null) {
				activity.pageIndex = 2;
				activity.newsList.clear();
			}
			activity.newsList = newslist.newslist;
			activity.listView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			activity.adapter.notifyDataSetChanged();
			activity.loadingLayout.setVisibility(View.GONE);
			// A full page means more may follow. For example, with pageSize 10, a page of 10 items
			// enables load-more and a page of 7 disables it.
			if (activity.newsList.size() >= activity.pageSize) {
				activity.listView.setPullLoadEnable(true);
			} else {
				activity.listView.setPullLoadEnable(false);
			}
		} else {
			activity.loadingLayout.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		activity.listView.stopRefresh();
	}
}
