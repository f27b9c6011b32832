/*
 * Waits for the token refresh started by HotWordCallback after a 401 and then reissues
 * loadHotSearch with the callback's stored index; a failed refresh is ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class HotWordTokenRetry implements BaseApplication.TokenListener {
	
	final HotWordCallback parent;
	
	HotWordTokenRetry(HotWordCallback p){
		parent = p;
	}

	@Override
	public void onTokenSuccess(String token) {
		LogUtils.i("QueryActivity", "重新获取Token,再发请求获取数据");
		parent.activity.loadHotSearch(parent.index);
		
	}

	@Override
	public void onTokenFailure(HttpException error) {
		
	}
}
