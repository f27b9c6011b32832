/*
 * Handles the reply to the company detail screen's share request. A success is only logged. A 401
 * failure sets the "get_token" flag, requests a new access token and registers a ShareTokenRetry,
 * which calls shareRequest again once the token comes back. Other failures are only logged.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class ShareCallback extends RequestCallBack<String> {
	/**
	 * Screen that owns the share. ShareTokenRetry reaches it through this field to resend.
	 */
	final CompanyDetailActivity activity;

	ShareCallback(CompanyDetailActivity companyDetailActivity) {
		this.activity = companyDetailActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("CompanyDetailActivity", "分享 请求失败 ：" + error.getExceptionCode());
		int statusCode = error.getExceptionCode();
		LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
		// 401: fetch a new access token, then share again
		if (statusCode == 401) {

			ConfigPrefs.setBoolean(activity.getApplicationContext(),
					"get_token", true);
			BaseApplication application = (BaseApplication) activity.
					getApplication();
			application.getAccessToken();

			application.setOnTokenRequestListener(new ShareTokenRetry(
					ShareCallback.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("CompanyDetailActivity", "分享请求成功 ：" + responseInfo.result);
		
	}
}
