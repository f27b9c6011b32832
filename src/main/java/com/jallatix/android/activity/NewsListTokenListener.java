/*
 * Reloads the news list after a token refresh by calling loadChannelNews with the key id held in
 * the NewsListCallback2 that hit the 401.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class NewsListTokenListener implements BaseApplication.TokenListener {
	final NewsListCallback2 parent;

	NewsListTokenListener(NewsListCallback2 parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onTokenSuccess(String tokenString) {
		LogUtils.i("QueryActivity", "重新获取Token,再发请求获取数据");
		parent.activity.loadChannelNews(parent.keyid);
	}

	@Override
	public void onTokenFailure(HttpException e) {
	}
}
