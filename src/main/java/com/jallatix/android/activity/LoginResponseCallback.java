/*
 * Handles the reply to a login request by phone and password. The server's error code is checked:
 * three known error codes each show the server's message as a short toast. A code of "0" starts a
 * lookup of the user's id by phone, marks the user as logged in, stores the credentials and closes
 * the login screen. The phone and the activity are kept here for the UserUidCallback that handles
 * the lookup's reply.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.bean.MoblieDeviceLoginBaen;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.ToastHelper;

class LoginResponseCallback extends RequestCallBack<String> {
	final LoginActivity activity;
	final String phone, password;

	LoginResponseCallback(LoginActivity loginActivity, String phone, String password) {
		this.activity = loginActivity;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String result = info.result;
		Gson mGson = new Gson();
		MoblieDeviceLoginBaen bean = mGson.fromJson(result,
				MoblieDeviceLoginBaen.class);
		String errcodeString = bean.errcode;
		// Any code other than these three and "0" has no visible effect, and the login screen
		// stays open.
		if (errcodeString.equals("e500")) {
			ToastHelper.showShort(activity.getApplicationContext(),
					bean.msg);
		} else if (errcodeString.equals("e501")) {
			ToastHelper.showShort(activity.getApplicationContext(),
					bean.msg);
		} else if (errcodeString.equals("e101")) {
			ToastHelper.showShort(activity.getApplicationContext(),
					bean.msg);
		} else if (errcodeString.equals("0")) {
			HttpUtils http2 = new HttpUtils();
			RequestParams params2 = new RequestParams();
			String url2 = "http://api.news.example/Api/Members/FindUserSnoByPhone?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			params2.addQueryStringParameter("phone", phone);
			// The lookup runs on its own, so the steps below happen before its reply arrives.
			http2.send(HttpRequest.HttpMethod.GET, url2, params2, new UserUidCallback(this));
			// The login flag and credentials are saved and the activity finishes without waiting
			// for the id lookup.
			LoginPrefs.setBoolean(activity.getApplicationContext(), "login", true);
			ConfigPrefs.setString(activity.getApplicationContext(), "username", phone);
			ConfigPrefs.setString(activity.getApplicationContext(), "password", password);
			activity.finish();
		}
	}

	/**
	 * A failed login request shows nothing and leaves the activity open.
	 */
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		
	}
}
