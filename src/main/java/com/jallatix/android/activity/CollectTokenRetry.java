/*
 * Token listener that CollectRequestCallback registers after a 401. When the application reports a
 * new access token, it sends the collect again through the owning screen's addCollect. A token
 * failure does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class CollectTokenRetry implements BaseApplication.TokenListener {
	final CollectRequestCallback collectRequestCallback;

	CollectTokenRetry(CollectRequestCallback collectRequestCallback) {
		this.collectRequestCallback = collectRequestCallback;
	}

	@Override
	public void onTokenFailure(HttpException error) {
	}

	@Override
	public void onTokenSuccess(String response) {
		LogUtils.i("CompanyDetailActivity", "重新获取Token,再发请求获取数据");
		collectRequestCallback.activity.addCollect();
	}
}
