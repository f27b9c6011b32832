/*
 * Resumes a load-more request after a 401: once BaseApplication reports a new token,
 * requestNewsList is called again on the controller reached through the stored callback, and a
 * token failure does nothing here.
 */
package com.jallatix.android.controller;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class CompanyInfoListTokenCallback implements BaseApplication.TokenListener {
	final CompanyInfoListCallback callback;

	CompanyInfoListTokenCallback(
			CompanyInfoListCallback callback){
		this.callback = callback;
	}

	@Override
	public void onTokenSuccess(String info) {
		LogUtils.i("CompanyInfoController", "重新获取Token,再发请求获取数据");
		callback.controller.requestNewsList();
	}

	@Override
	public void onTokenFailure(HttpException error) {
	}
}
