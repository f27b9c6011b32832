/*
 * Repeats the phone login after a token refresh, calling loginWithPhone with the phone and code
 * stored in the PhoneLoginCallback that hit the 401; token failure is ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class PhoneLoginTokenListener implements BaseApplication.TokenListener {
	final PhoneLoginCallback parent;

	PhoneLoginTokenListener(PhoneLoginCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onTokenSuccess(String tokenString) {
		LogUtils.i("RegisterActivity", "重新获取Token,再发请求获取数据");
		parent.activity.loginWithPhone(parent.phone, parent.code);
	}

	@Override
	public void onTokenFailure(HttpException e) {
	}
}
