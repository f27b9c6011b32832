/*
 * Waits for the token refresh that CommentListCallback3 started after a 401. Once a token arrives
 * it calls loadComments again with the same loadMore flag; a failed refresh does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class CommentListTokenRetry3 implements BaseApplication.TokenListener {
	
	final CommentListCallback3 parent;
	
	CommentListTokenRetry3(CommentListCallback3 p){
		parent = p;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("PersPinglunActivity", "重新获取Token,再发请求获取数据");
		parent.activity.loadComments(parent.loadMore);
		
		
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}
}
