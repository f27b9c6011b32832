/*
 * Token listener registered by SingleNewsInfoCallback after a 401. When a new access token
 * arrives, it requests the article detail again with the screen's articleId. That id is read when
 * the retry runs, not when the request failed.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class SingleNewsTokenRetry implements BaseApplication.TokenListener {

	final SingleNewsInfoCallback siingleNewsCallback;

	SingleNewsTokenRetry(SingleNewsInfoCallback siingleNewsCallback) {
		this.siingleNewsCallback = siingleNewsCallback;
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
		
	}

	@Override
	public void onTokenSuccess(String response) {
		LogUtils.i("CompanyDetailActivity", "重新获取Token,再发请求获取数据");
		siingleNewsCallback.activity.requestArticleDetail(siingleNewsCallback.activity.articleId);
	}
}
