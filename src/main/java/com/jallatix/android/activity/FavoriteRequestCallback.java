/*
 * Handles the result of NewsDetailActivity's favorite request. Success shows a short toast. An
 * HTTP 401 starts a token refresh whose listener calls addCollect again once a new token arrives.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

class FavoriteRequestCallback extends RequestCallBack<String> {
	final NewsDetailActivity activity;

	FavoriteRequestCallback(NewsDetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void onFailure(HttpException exception, String errorMsg) {
		LogUtils.i("NewsDetailActivity",
				"请求失败 ：" + exception.getExceptionCode());
		int code = exception.getExceptionCode();
		LogUtils.i("NewsDetailActivity",
				"请求失败 ：状态码 =" + exception.getExceptionCode());
		// Only 401 starts recovery: the get_token flag is stored, BaseApplication is asked for a
		// token, and a FavoriteTokenRetryListener is registered for the result. All other codes
		// are only logged.
		if (code == 401) {
			ConfigPrefs.setBoolean(activity.getApplicationContext(),
					"get_token", true);
			((BaseApplication) activity.getApplication()).getAccessToken();
			((BaseApplication) activity.getApplication())
					.setOnTokenRequestListener(new FavoriteTokenRetryListener(this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		ToastHelper.showShort(activity.getApplicationContext(), "收藏成功");
		LogUtils.i("NewsDetailActivity",
				"请求成功 ：" + (String) info. result);
	}
}
