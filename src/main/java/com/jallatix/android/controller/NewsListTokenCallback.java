/*
 * Resumes a next-page request after a 401 by calling requestNextPage once BaseApplication reports
 * a new token; a token failure does nothing here.
 */
package com.jallatix.android.controller;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class NewsListTokenCallback implements BaseApplication.TokenListener{
	final NewsListLoadCallback callback;
	NewsListTokenCallback(NewsListLoadCallback callback){
		this.callback = callback;
	}

	@Override
	public void onTokenSuccess(String info) {
		LogUtils.i("NewsListController","重新获取Token,再发请求获取数据");
		callback.controller.requestNextPage();
	}

	@Override
	public void onTokenFailure(HttpException error) {
	}

}
