/*
 * Callback for the add-subscribed-channel POST that LoginResponseCallback sends after a successful
 * login, keeping a link back to that login callback.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class AddSubChannelCallback extends RequestCallBack<String> {
	/**
	 * The login callback that sent this request.
	 */
	final LoginResponseCallback loginCallback;

	AddSubChannelCallback(LoginResponseCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		
	}
}
