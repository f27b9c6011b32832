package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Repeats deleteShare for the stored item after a new token. Nothing happens if the token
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
		callback.activity.deleteShare(callback.item); 		
	}

	@Override
	public void onTokenFailure(HttpException e) {
		
	}
}
