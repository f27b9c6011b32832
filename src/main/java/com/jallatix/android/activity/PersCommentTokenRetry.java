/*
 * After a 401 in PersCommentCallback, waits for the token refresh and then calls loadSingleComment
 * again; a failed refresh does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class PersCommentTokenRetry implements BaseApplication.TokenListener {
	
	final PersCommentCallback parent;
	
	PersCommentTokenRetry(PersCommentCallback p){
		parent = p;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("PersPinglunActivity", "重新获取Token,再发请求获取数据");
		parent.activity.loadSingleComment();
		
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}
}
