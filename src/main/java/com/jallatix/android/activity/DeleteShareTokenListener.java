package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Repeats deleteShare for the stored position after a new token. Nothing happens if the token
 * request fails.
 */
class DeleteShareTokenListener implements BaseApplication.TokenListener {
	final DeleteShareCallback callback;
	DeleteShareTokenListener(DeleteShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("FenxiangActivity","重新获取Token,再发请求获取数据");
		callback.activity.deleteShare(callback.position); 		
	}

	@Override
	public void onTokenFailure(HttpException e) {
		
	}
}
