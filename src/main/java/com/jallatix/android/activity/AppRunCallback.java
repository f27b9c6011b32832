/*
 * Handles the reply to WelcomeUI's app-run request and keeps the returned user id in the local
 * login_info table. A successful reply is parsed as AppRunBean, and its userid is either inserted
 * or written into an existing row. A 401 failure sets the get_token flag, asks the application for
 * a new token and registers AppRunTokenListener, which runs checkAppRun again. Other failures are
 * only logged.
 */
package com.jallatix.android.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.AppRunBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class AppRunCallback extends RequestCallBack<String> {
	final WelcomeUI ui;
	final LoginDbHelper dbHelper;

	AppRunCallback(WelcomeUI ui, LoginDbHelper dbHelper) {
		super();
		this.ui = ui;
		this.dbHelper = dbHelper;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		int statusCode = arg0.getExceptionCode();
		LogUtils.i("WelcomeUI", "appRun请求失败 ：状态码 =" + arg0.getExceptionCode());
		// Only 401 leads to a token refresh and a retry. Every other failure code is logged and
		// then dropped.
		if (statusCode == 401) {
			ConfigPrefs.setBoolean(ui, "get_token", true);
			BaseApplication app = (BaseApplication) ui.getApplication();
			app.getAccessToken();
			app.setOnTokenRequestListener(new AppRunTokenListener(this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		LogUtils.i("WelcomeUI", "appRun请求成功 ：" + arg0.result);
		String jsonStr = arg0.result;
		// This is a substring test on the raw text, not a parsed field. A reply without "成功"
		// writes nothing.
		if (jsonStr.contains("成功")) {
			Gson gson = new Gson();
			AppRunBean bean = gson.fromJson(jsonStr, AppRunBean.class);
			// 写入数据库
			if (ui.userId == null) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("userid", bean.userid);
				db.insert("login_info", null, values);
				db.close();
				LogUtils.i("WelcomeUI", "Insert UID" + bean.userid);
			} else {
				SQLiteDatabase db1 = dbHelper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("userid", bean.userid);
				db1.update("login_info", values, "usernick=?",
						new String[] { ui.userNick });
				db1.close();
				LogUtils.i("WelcomeUI", "Update UID" + bean.userid);
			}
		}
	}
}
