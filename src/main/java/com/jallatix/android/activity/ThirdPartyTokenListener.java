/*
 * When a new token arrives, the third-party login is sent again through loginToServer. A failed
 * token request does nothing, so the login is not retried.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class ThirdPartyTokenListener implements BaseApplication.TokenListener{
	final OauthLoginCallback loginCallback;
		ThirdPartyTokenListener(OauthLoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}
		@Override
		public void onTokenSuccess(String token) {
			LogUtils.i("SelectLoginActivity","重新获取Token,再发请求获取数据");
			loginCallback.activity.loginToServer();
		}
		@Override
		public void onTokenFailure(HttpException e) {
			
		}
}
