/*
 * Retries a paged load once the access token has been refreshed; a failed refresh does nothing, so
 * no page is requested again.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class LoadMoreTokenRetryListener implements BaseApplication.TokenListener {
	final LoadMoreCallback callback;

	LoadMoreTokenRetryListener(LoadMoreCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}

	@Override
	public void onTokenSuccess(String AccessToken) {
		LogUtils.i("HistoryActivity", "重新获取Token,再发请求获取数据");
		// The new token is not passed on here; the callback's loader is simply asked for the next
		// page again.
		callback.loader.requestNextPage();
	}
}
