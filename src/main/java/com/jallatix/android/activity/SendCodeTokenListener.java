/*
 * Sends the SMS code request again after a token refresh by calling sendSmsCode on the activity of
 * the SendCodeCallback that hit the 401.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class SendCodeTokenListener implements BaseApplication.TokenListener {
	final SendCodeCallback parent;

	SendCodeTokenListener(SendCodeCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onTokenSuccess(String tokenString) {
		LogUtils.i("RegisterActivity", "重新获取Token,再发请求获取数据");
		parent.activity.sendSmsCode();
	}

	@Override
	public void onTokenFailure(HttpException e) {
	}
}
