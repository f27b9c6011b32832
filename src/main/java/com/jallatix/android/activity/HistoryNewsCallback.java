/*
 * Handles the first page of HistoryActivity's news list. A 401 failure asks BaseApplication for a
 * new token and registers HistoryTokenRetryListener, which repeats requestNewsList with the same
 * refresh flag; any other failure just ends the pull-to-refresh. On success, a refresh is passed
 * to handleNewsResponse, while an initial load parses the page here and builds a new adapter.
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

class HistoryNewsCallback extends RequestCallBack<String> {
	final HistoryActivity activity;
	/**
	 * Decides whether the response goes to handleNewsResponse or is built into the list here; the
	 * token retry reads it to repeat the same kind of request.
	 */
	final boolean refresh;

	HistoryNewsCallback(HistoryActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void onFailure(HttpException exception, String errorMsg) {
		LogUtils.i("HistoryActivity", "获取News列表   请求失败 ："
				+ exception.getExceptionCode());
		if (exception.getExceptionCode() == 401) {
			ConfigPrefs.setBoolean(activity.getApplicationContext(),
					"get_token", true);
			((BaseApplication) activity.getApplication()).getAccessToken();
			((BaseApplication) activity.getApplication())
					.setOnTokenRequestListener(new HistoryTokenRetryListener(this));
		} else {
			activity.listView.stopRefresh();
		}

	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		LogUtils.i("HistoryActivity", "获取News列表  请求成功 ："
				+ info.result);
		String jsonString = info.result;
		if (refresh) {
			activity.handleNewsResponse(refresh, jsonString);
		} else {
			if (jsonString.contains("成功")) {
				Gson mGson = new Gson();
				// The raw JSON is appended to loadedIds so that LoadMoreCallback.loadedIdSet can
				// later skip rows that are already shown.
				activity.loadedIds.append(jsonString);
				LeftNewsListBean bean = mGson
						.fromJson(jsonString, LeftNewsListBean.class);
				activity.newsList = bean.newslist;
				activity.listView.setVisibility(View.VISIBLE);
				activity.titleTextView.setVisibility(View.GONE);
				activity.adapter = activity. new HistoryAdapter();
				activity.listView.setAdapter(activity.adapter);
				activity.mProgressBar.setVisibility(View.GONE);
				// A full page, with size at least mPageSize, turns on pull-to-load-more; with
				// mPageSize 10, a page of 7 rows turns it off.
				if (activity.newsList.size() >= activity.mPageSize) {
					activity.listView.setPullLoadEnable(true);
				} else {
					activity.listView.setPullLoadEnable(false);
				}
			} else {
				// A response without the success marker hides the list, shows the empty-state text
				// and removes the progress bar.
				activity.listView.setVisibility(View.GONE);
				activity.titleTextView.setVisibility(View.VISIBLE);
				activity.mProgressBar.setVisibility(View.GONE);
			}
			// Ends the refresh state in both initial-load branches.
			activity.listView.stopRefresh();
		}
	}

}
