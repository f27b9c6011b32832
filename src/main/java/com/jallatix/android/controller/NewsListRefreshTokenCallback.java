package com.jallatix.android.controller;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Calls requestChannelNews again with the original refresh flag once a new token arrives. A token
 * failure ends the request as any other failure does.
 */
class NewsListRefreshTokenCallback implements BaseApplication.TokenListener{
	final NewsListRefreshCallback callback;

	NewsListRefreshTokenCallback(NewsListRefreshCallback callback){
		this.callback = callback;
	}

	@Override
	public void onTokenSuccess(String info) {
		LogUtils.i("NewsListController","重新获取Token,再发请求获取数据");
		callback.controller.requestChannelNews(callback.refresh);
	}

	@Override
	public void onTokenFailure(HttpException error) {
		callback.controller.setViewState(2);
		callback.controller.newsListView.stopRefresh();
	}

}
