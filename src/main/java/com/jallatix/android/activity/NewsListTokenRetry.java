/*
 * After a 401 in NewsListCallback, waits for the new token and calls the same RefreshHandler's
 * requestComments again; a failed token request is ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class NewsListTokenRetry implements BaseApplication.TokenListener {
	
	final NewsListCallback parent;
	
	NewsListTokenRetry(NewsListCallback p){
		parent = p;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("PinglunActivity", "重新获取Token,再发请求获取数据");
		parent.refreshHandler.requestComments();
		
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}
}
