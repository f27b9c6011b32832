/*
 * Receives the result of NewsDetailActivity's share request and logs it. On HTTP 401 it stores the
 * get_token flag, asks BaseApplication for a new token and registers ShareTokenRetryListener,
 * which calls shareRequest again when the token arrives.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class ShareRequestCallback extends RequestCallBack<String> {
	final NewsDetailActivity activity;

	ShareRequestCallback(NewsDetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void onFailure(HttpException exception, String errorMsg) {
		LogUtils.i("NewsDetailActivity",
				"分享 请求失败 ：" + exception.getExceptionCode());
		int code = exception.getExceptionCode();
		LogUtils.i("NewsDetailActivity",
				"请求失败 ：状态码 =" + exception.getExceptionCode());
		// Any other failure code is only logged, and the share is not retried.
		if (code == 401) {
			ConfigPrefs.setBoolean(activity.getApplicationContext(),
					"get_token", true);
			((BaseApplication) activity.getApplication()).getAccessToken();
			((BaseApplication) activity.getApplication())
					.setOnTokenRequestListener(new ShareTokenRetryListener(this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// Success is only logged; no toast is shown.
		LogUtils.i("NewsDetailActivity",
				"分享请求成功 ：" + (String) info. result);
	}
}
