/*
 * Handles the reply to the article detail request on the company detail screen. A reply containing
 * the success marker is handed whole to parseDetail, and other replies are only logged. A 401
 * failure sets the "get_token" flag, requests a new token from the application and registers a
 * SingleNewsTokenRetry, which requests the article again.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class SingleNewsInfoCallback extends RequestCallBack<String> {

	final CompanyDetailActivity activity;

	SingleNewsInfoCallback(CompanyDetailActivity companyDetailActivity) {

		this.activity = companyDetailActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("CompanyDetailActivity", "点击企业动态信息加载 失败："
				+ error.getExceptionCode());
		int statusCode = error.getExceptionCode();
		LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 ="
				+ error.getExceptionCode());
		// 401: fetch a new access token, then request the detail again
		if (statusCode == 401) {

			ConfigPrefs.setBoolean(activity, "get_token", true);
			BaseApplication application = (BaseApplication) activity
					.getApplicationContext();
			application.getAccessToken();
			application
					.setOnTokenRequestListener(new SingleNewsTokenRetry(
							SingleNewsInfoCallback.this));

		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		LogUtils.i("CompanyDetailActivity", "getSingleNewsInfo 点击企业动态信息加载:"
				+ responseInfo.result);
		// This is a plain substring test on the raw text. Any reply without the marker, including
		// an error body, leaves the screen unchanged.
		if (response.contains("成功")) {
			activity.parseDetail(response);
		}
	}
}
