/*
 * When a new token arrives, the next page is requested again through loadNextPage. A failed token
 * request does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class NewsMoreTokenListener implements BaseApplication.TokenListener {
	final NewsMoreCallback callback;

	NewsMoreTokenListener(NewsMoreCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("FenxiangActivity","重新获取Token,再发请求获取数据");
		callback.loader.loadNextPage(); 		
	}

	@Override
	public void onTokenFailure(HttpException e) {
		
	}
}
