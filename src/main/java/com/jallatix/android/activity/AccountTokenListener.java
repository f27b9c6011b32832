/*
 * Re-runs the user-info update once the application reports a fresh access token, calling
 * updateUserInfo on the parent callback's activity with the parent's stored portrait path; a
 * failed token request does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class AccountTokenListener implements BaseApplication.TokenListener {
	final UserInfoUpdateCallback parent;

	AccountTokenListener(UserInfoUpdateCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onTokenSuccess(String tokenString) {
		LogUtils.i("AccountManagementActivity", "重新获取Token,再发请求获取数据");
		parent.activity.updateUserInfo(parent.portraitPath);
	}

	@Override
	public void onTokenFailure(HttpException e) {
	}
}
