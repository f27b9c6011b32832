/*
 * Token listener registered by RemoveFavoriteCallback after a 401. When a new access token
 * arrives, it calls deleteCollect again with the item that the failed callback stored, not a list
 * position. A token failure does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class RemoveFavoriteTokenRetry implements BaseApplication.TokenListener {

	final RemoveFavoriteCallback removeFavoriteCallback;

	RemoveFavoriteTokenRetry(RemoveFavoriteCallback removeFavoriteCallback) {
		this.removeFavoriteCallback = removeFavoriteCallback;
	}

	@Override
	public void onTokenFailure(HttpException error) {

	}

	@Override
	public void onTokenSuccess(String response) {
		LogUtils.i("ShoucangActivity", "重新获取Token,再发请求获取数据");
		removeFavoriteCallback.activity.deleteCollect(removeFavoriteCallback.item);
	}
}
