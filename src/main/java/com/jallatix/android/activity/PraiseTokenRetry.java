/*
 * After a 401 in PraiseCallback, waits for the token refresh and resends the like through
 * sendGoodUp with the original position, image and count; a failed refresh is ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class PraiseTokenRetry implements BaseApplication.TokenListener {
	
	final PraiseCallback parent;
	

	PraiseTokenRetry(PraiseCallback p){
		parent = p;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("PersPinglunActivity", "重新获取Token,再发请求获取数据");
		parent.outer.sendGoodUp(parent.position, parent.praiseImage, parent.count);
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}
}
