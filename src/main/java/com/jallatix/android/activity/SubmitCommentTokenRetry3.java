/*
 * After a 401 in SubmitCommentCallback4, waits for the token refresh and resubmits the stored
 * content through submitComment; a failed refresh does nothing.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class SubmitCommentTokenRetry3 implements BaseApplication.TokenListener {
	
	final SubmitCommentCallback4 parent;
	
	SubmitCommentTokenRetry3(SubmitCommentCallback4 p){
		parent = p;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("PersPinglunActivity", "重新获取Token,再发请求获取数据");
		parent.outer.submitComment(parent.content);
		
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}
}
