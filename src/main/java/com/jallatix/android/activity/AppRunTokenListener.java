/*
 * After a token refresh, WelcomeUI runs checkAppRun again through the stored callback. A failed
 * token request does nothing, so the check is not repeated.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class AppRunTokenListener implements BaseApplication.TokenListener {
	final AppRunCallback callback;

	AppRunTokenListener(AppRunCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("WelcomeUI", "重新获取Token,再发请求获取数据");
		callback.ui.checkAppRun();
	}

	@Override
	public void onTokenFailure(HttpException e) {

	}
}
