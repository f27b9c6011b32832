/*
 * When a new token arrives, the share list is reloaded through loadShareList. A failed token
 * request does nothing, and the list stays as stopRefresh left it.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class NewsListTokenListener2 implements BaseApplication.TokenListener {
	final NewsListCallback3 callback;

	NewsListTokenListener2(NewsListCallback3 callback) {
		this.callback = callback;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("FenxiangActivity","重新获取Token,再发请求获取数据");
		callback.activity.loadShareList();
	}

	@Override
	public void onTokenFailure(HttpException e) {
		
	}
}
