/*
 * Handles the reply to the user id lookup made after a login. It parses the returned rows into the
 * local login_info table and reads the stored id back. It then sends a POST that subscribes that
 * user to a default channel and opens the main screen. The activity and phone it needs come from
 * the LoginResponseCallback it holds.
 */
package com.jallatix.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.bean.GetUserUidBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;

import java.util.List;

class UserUidCallback extends RequestCallBack<String> {
	final LoginResponseCallback loginCallback;

	UserUidCallback(LoginResponseCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String result = info.result;
		Gson mGson = new Gson();
		GetUserUidBean bean = mGson.fromJson(result, GetUserUidBean.class);
		List<GetUserUidBean.rows> rows = bean.rows;
		// Each row clears login_info before its insert, so after the loop the table holds only the
		// last row; with no rows the table is left as it was.
		for (int i = 0; i < rows.size(); i++) {
			String item = rows.get(i).Sno;
			LoginDbHelper helper = new LoginDbHelper(
					loginCallback.activity.getApplicationContext());
			SQLiteDatabase db = helper.getReadableDatabase();
			db.delete("login_info", null, null);
			SQLiteDatabase dbloginWrite = helper.getWritableDatabase();
			ContentValues valuesLogin = new ContentValues();
			valuesLogin.put("userid", item);
			valuesLogin.put("usernick", rows.get(i).Nick);
			valuesLogin.put("userphone", loginCallback.phone);
			// The portrait starts empty, since the lookup reply gives none.
			valuesLogin.put("userportrait", "");
			dbloginWrite.insert("login_info", null, valuesLogin);
			dbloginWrite.close();
			// The flag key joins the id with "uploding"; for example, id 42 gives the key
			// "42uploding".
			ConfigPrefs.setBoolean(loginCallback.activity.getApplicationContext(), item + "uploding", true);
		}
		// The default channel is subscribed once login_info holds this user's id.
		LoginDbHelper helper = new LoginDbHelper(
				loginCallback.activity.getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] columns = { "userid" };
		Cursor cursor = db.query("login_info", columns, null, null, null, null, null);
		String uid = null;
		// The last row read wins; an empty table leaves uid null, and that null is still sent as
		// the uid parameter.
		while (cursor.moveToNext()) {
			uid = cursor.getString(0);
		}
		db.close();
		HttpUtils http1 = new HttpUtils();
		RequestParams params1 = new RequestParams();
		String channelurl = "http://api.news.example/Api/Channel/AddSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		params1.addQueryStringParameter("uid", uid);
		// The channel name is fixed, and AddSubChannelCallback handles the subscription reply.
		params1.addQueryStringParameter("channelname", "精选");
		http1.send(HttpRequest.HttpMethod.POST, channelurl, params1, new AddSubChannelCallback(loginCallback));
		// The main screen opens as soon as the POST is sent, not after its reply.
		loginCallback.activity.startActivity(new Intent(loginCallback.activity, MainUI.class));
	}

	/**
	 * A failed lookup leaves login_info unchanged, subscribes nothing and opens no screen.
	 */
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		
	}
}
