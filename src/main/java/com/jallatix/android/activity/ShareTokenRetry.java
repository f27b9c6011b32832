/*
 * Token listener registered by ShareCallback after a 401. On a new access token, it resends the
 * share through the company detail screen's shareRequest. A token failure does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class ShareTokenRetry implements BaseApplication.TokenListener {
	final ShareCallback shareRequestCallback;

	ShareTokenRetry(ShareCallback shareRequestCallback) {
		this.shareRequestCallback = shareRequestCallback;
	}

	@Override
	public void onTokenFailure(HttpException error) {
	}

	@Override
	public void onTokenSuccess(String response) {
		LogUtils.i("CompanyDetailActivity", "重新获取Token,再发请求获取数据");
		shareRequestCallback.activity.shareRequest();
	
	}
}
