/*
 * Sends the favorite request again after a token refresh that FavoriteRequestCallback started on a
 * 401 response.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class FavoriteTokenRetryListener implements BaseApplication.TokenListener {
	final FavoriteRequestCallback callback;

	FavoriteTokenRetryListener(FavoriteRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTokenFailure(HttpException error) {
	}

	@Override
	public void onTokenSuccess(String AccessToken) {
		LogUtils.i("NewsDetailActivity", "重新获取Token,再发请求获取数据");
		callback.activity. addCollect();
	}
}
