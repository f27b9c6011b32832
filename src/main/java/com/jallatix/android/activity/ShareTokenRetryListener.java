/*
 * Sends the share request again through the stored ShareRequestCallback's activity after a token
 * refresh, started by a 401, succeeds.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class ShareTokenRetryListener implements BaseApplication.TokenListener {
	final ShareRequestCallback httpRequest;

	ShareTokenRetryListener(ShareRequestCallback httpRequest) {
		this.httpRequest = httpRequest;
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}

	@Override
	public void onTokenSuccess(String AccessToken) {
		// The received token is not used here; shareRequest is simply called again.
		LogUtils.i("NewsDetailActivity", "重新获取Token,再发请求获取数据");
		httpRequest.activity. shareRequest();
	}
}
