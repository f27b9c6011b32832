/*
 * Handles the reply to the company detail screen's collect request. A success shows a short toast.
 * A 401 failure sets the shared "get_token" flag, asks the application for a new access token and
 * registers a CollectTokenRetry, which sends the collect again once the token arrives. Other
 * failure codes are only logged.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

class CollectRequestCallback extends RequestCallBack<String> {
	/**
	 * Owning screen. Its context is used for the toast and the preferences, and CollectTokenRetry
	 * reaches addCollect through this field.
	 */
	final CompanyDetailActivity activity;

	CollectRequestCallback(CompanyDetailActivity companyDetailActivity) {
		this.activity = companyDetailActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("CompanyDetailActivity", "请求失败 ：" + error.getExceptionCode());
		int statusCode = error.getExceptionCode();
		LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
		// 401: fetch a new access token, then collect again
		if (statusCode == 401) {

			ConfigPrefs.setBoolean(activity.getApplicationContext(),
					"get_token", true);
			BaseApplication application = (BaseApplication) activity
					.getApplication();
			application.getAccessToken();

			application.setOnTokenRequestListener(new CollectTokenRetry(
					CollectRequestCallback.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		ToastHelper.showShort(activity.getApplicationContext(), "收藏成功");
		LogUtils.i("CompanyDetailActivity", "请求成功 ：" + responseInfo.result);
	}
}
