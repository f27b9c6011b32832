/*
 * Handles the result of a fresh access token for a history news request: failure stops the list's
 * refresh indicator, and success repeats the news list request.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class HistoryTokenRetryListener implements BaseApplication.TokenListener {
	final HistoryNewsCallback callback;

	HistoryTokenRetryListener(HistoryNewsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTokenFailure(HttpException error) {
		callback.activity.listView.stopRefresh();
	}

	@Override
	public void onTokenSuccess(String AccessToken) {
		LogUtils.i("HistoryActivity", "重新获取Token,再发请求获取数据");
		// The retry keeps the refresh flag of the request that needed the token.
		callback.activity. requestNewsList(callback.refresh);
	}
}
