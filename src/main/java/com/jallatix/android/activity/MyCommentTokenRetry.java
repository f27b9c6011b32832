/*
 * Completes the 401 recovery for MyCommentListCallback. A new token reruns loadComments with the
 * same refresh flag, and a failed token request stops the list's refresh state so it does not stay
 * active.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class MyCommentTokenRetry implements BaseApplication.TokenListener {
	
	final MyCommentListCallback parent;
	
	MyCommentTokenRetry(MyCommentListCallback p){
		parent = p;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("PinglunActivity", "重新获取Token,再发请求获取数据");
		parent.activity.loadComments(parent.refresh);
		
	}

	@Override
	public void onTokenFailure(HttpException error) {
		parent.activity.listView.stopRefresh();
	}
}
