/*
 * Token listener registered by LoadMoreCallback2 after a 401. Once the application reports a new
 * token, it asks the list screen's handler to load the next page again. A token failure is
 * ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class LoadMoreTokenRetry implements BaseApplication.TokenListener {

	final LoadMoreCallback2 loadMoreCallback;

	LoadMoreTokenRetry(LoadMoreCallback2 loadMoreCallback) {
		this.loadMoreCallback = loadMoreCallback;
	}

	@Override
	public void onTokenFailure(HttpException error) {

	}

	@Override
	public void onTokenSuccess(String response) {
		LogUtils.i("ShoucangActivity", "重新获取Token,再发请求获取数据");
		loadMoreCallback.handler.loadMoreNews();
	}
}
