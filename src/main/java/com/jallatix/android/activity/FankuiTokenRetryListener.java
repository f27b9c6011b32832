/*
 * Once BaseApplication reports a renewed access token, sends the feedback again: it calls
 * submitFeedback on the FeedbackCallback's activity with the content that callback holds.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class FankuiTokenRetryListener implements BaseApplication.TokenListener {
	final FeedbackCallback holder;

	FankuiTokenRetryListener(FeedbackCallback holder) {
		this.holder = holder;
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}

	@Override
	public void onTokenSuccess(String AccessToken) {
		LogUtils.i("FankuiActivity", "重新获取Token,再发请求获取数据");
		holder.activity. submitFeedback(holder.content);
	}
}
