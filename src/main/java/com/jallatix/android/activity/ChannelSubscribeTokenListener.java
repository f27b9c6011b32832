/*
 * Repeats the channel subscription after a token refresh: on success it calls addKeywordChannel on
 * the activity of the ChannelSubscribeCallback that hit the 401, and on failure it does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class ChannelSubscribeTokenListener implements BaseApplication.TokenListener {
	final ChannelSubscribeCallback parent;

	ChannelSubscribeTokenListener(ChannelSubscribeCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onTokenSuccess(String tokenString) {
		LogUtils.i("QueryActivity", "重新获取Token,再发请求获取数据");
		parent.activity.addKeywordChannel();
	}

	@Override
	public void onTokenFailure(HttpException e) {
	}
}
