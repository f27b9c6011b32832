/*
 * Token listener registered by NewsListCallback4 after a 401. When a new access token arrives, it
 * reloads the favorites list through loadNewsList. A token failure does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class NewsListTokenRetry2 implements BaseApplication.TokenListener {

	final NewsListCallback4 newsListCallback;

	NewsListTokenRetry2(NewsListCallback4 newsListCallback) {
		this.newsListCallback = newsListCallback;
	}

	@Override
	public void onTokenFailure(HttpException error) {

	}

	@Override
	public void onTokenSuccess(String response) {
		LogUtils.i("ShoucangActivity", "重新获取Token,再发请求获取数据");
		newsListCallback.activity.loadNewsList();
	}
}
