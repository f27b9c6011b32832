/*
 * Handles the reply to a phone-number login from RegisterActivity. A reply containing "成功"
 * replaces the stored login_info rows with the user fields from the JSON, marks the user as logged
 * in by phone in LoginPrefs, sets a per-user uploding flag, broadcasts update.refrush and finishes
 * the activity after a short delay. Other replies show the server's retmessage or a generic
 * failure toast. A 401 failure requests a new token, and PhoneLoginTokenListener then repeats
 * loginWithPhone with the phone and code kept here.
 */
package com.jallatix.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.PhoneLoginBean;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.ToastHelper;

class PhoneLoginCallback extends RequestCallBack<String> {
	final RegisterActivity activity;
	final String phone;
	/**
	 * Phone and code are held only so the login can be sent again after a token refresh.
	 */
	final String code;

	PhoneLoginCallback(RegisterActivity activity, String phone, String code) {
		super();
		this.activity = activity;
		this.phone = phone;
		this.code = code;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		LogUtils.i("RegisterActivity", "请求失败 ：" + "ExceptionCode ="
				+ arg0.getExceptionCode());
		int state = arg0.getExceptionCode();
		LogUtils.i("RegisterActivity", "请求失败 ：" + "状态码 ="
				+ arg0.getExceptionCode());
		if (state == 401) {
			// 向服务器获取Token
			ConfigPrefs.setBoolean(activity.getApplication(),
					"get_token", true);
			BaseApplication baseApplication = ((BaseApplication) (activity
					.getApplication().getApplicationContext()));
			baseApplication.getAccessToken();
			baseApplication.setOnTokenRequestListener(new PhoneLoginTokenListener(this));
		} else {
			ToastHelper.showShort(
					activity.getApplicationContext(), "登陆失败");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		String Json = arg0.result;
		LogUtils.i("RegisterActivity", "请求成功 ：" + "JSON = " + Json);
		Gson gson = new Gson();
		// The JSON is parsed before the success test, so both branches read fields from the same
		// bean.
		PhoneLoginBean loginBean = gson.fromJson(Json, PhoneLoginBean.class);
		// 手机登陆成功
		if (arg0.result.contains("成功")) {
			String userId = loginBean.userid;
			SQLiteDatabase db = activity.userDbHelper 
					.getWritableDatabase();
			// Deleting every row first means login_info holds only the row inserted below for the
			// user who just logged in.
			db.delete("login_info", null, null);
			ContentValues contentValues = new ContentValues();
			contentValues.put("userid", loginBean.userid);
			contentValues.put("userphone", loginBean.userphone);
			contentValues.put("usernick", loginBean.usernick);
			contentValues.put("usergenderid", loginBean.usergenderid);
			contentValues.put("userdescribe", loginBean.userdescribe);
			contentValues.put("userportrait", loginBean.userportrait);
			db.insert("login_info", null, contentValues);
			db.update("login_info", contentValues, "userid=?",
					new String[] { activity.userId });
			db.close();

			LogUtils.i("RegisterActivity", "userid" + loginBean.userid);
			LogUtils.i("RegisterActivity", "usernick" + loginBean.usernick);
			ToastHelper.showShort(
					activity.getApplicationContext(), "登录成功");
			LoginPrefs.setBoolean(
					activity.getApplicationContext(), "login", true);
			LoginPrefs.setString(
					activity.getApplicationContext(), "login_way",
					"phone");

			// The flag key is the user id with "uploding" appended, so user id 42 gives the key
			// "42uploding".
			ConfigPrefs.setBoolean(activity
					.getApplicationContext(),
					userId + "uploding", true);
			Intent intent = new Intent();
			intent.setAction("update.refrush");
			activity.sendBroadcast(intent);

			Handler handler = new Handler();
			// finish runs 520 ms later through a Handler on the current thread's looper, after the
			// broadcast has already been sent.
			handler.postDelayed(new FinishActivityRunnable2(this),
					520L);
		} else {
			// 手机登陆失败
			String message = null;
			try {
				message = loginBean.retmessage;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing retmessage falls back to the generic failure text.
			if (message == null) {
				ToastHelper.showShort(
						activity.getApplicationContext(), "登陆失败");
			} else {
				ToastHelper.showShort(
						activity.getApplicationContext(), message);
			}
		}
	}
}
