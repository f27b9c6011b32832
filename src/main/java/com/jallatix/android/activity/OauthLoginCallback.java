/*
 * Handles the server's reply to SelectLoginActivity's third-party login. When the parsed
 * ThirdPartyLoginBean reports retsuccess, login_info is emptied and refilled with one row of the
 * returned profile. The login preferences and a per-user upload flag are then set, an
 * "update.refrush" broadcast is sent, and the activity finishes with the push-right animation. A
 * refused login shows a failure toast and removes the ShareSDK accounts of the flagged platforms.
 * A 401 failure requests a new token, and ThirdPartyTokenListener calls loginToServer again.
 */
package com.jallatix.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.ThirdPartyLoginBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.ToastHelper;

class OauthLoginCallback extends RequestCallBack<String> {
	final SelectLoginActivity activity;
	OauthLoginCallback(SelectLoginActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		LogUtils.i("SelectLoginActivity","请求失败 ："+arg0.getExceptionCode());
		 int statusCode = arg0.getExceptionCode();
		 LogUtils.i("SelectLoginActivity","请求失败 ：状态码 ="+arg0.getExceptionCode());
		 // Only 401 leads to a retry. Every other failure code shows the login-failed toast and
		 // stops there.
		 if(statusCode==401){
			 ConfigPrefs.setBoolean(activity.getApplication(), "get_token", true); 
				BaseApplication app = (BaseApplication) activity.getApplication().getApplicationContext();  
		    	 app.getAccessToken();
		    	 app.setOnTokenRequestListener(new ThirdPartyTokenListener(this));
		 }else{
			 ToastHelper.showShort(activity.getApplicationContext(), "登陆失败");
		 }
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		LogUtils.i("SelectLoginActivity","请求成功 ： "+arg0.result);
		String jsonString=arg0.result;
		Gson gson= new Gson();
		ThirdPartyLoginBean bean=gson.fromJson(jsonString, ThirdPartyLoginBean.class);
		// Unlike the other callbacks here, success is read from the parsed retsuccess field, not
		// from a substring of the body.
		if(bean.retsuccess){
			String userId=bean.userid;
			LogUtils.i("SelectLoginActivity", "userId = "+userId+" --"+bean.userportrait);
			LoginDbHelper dbHelper= new LoginDbHelper(activity.getApplicationContext());
			SQLiteDatabase db1=dbHelper.getReadableDatabase();
			// Deleting every row first leaves the table holding only the user inserted below.
			db1.delete("login_info", null, null);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("userid", bean.userid);
			values.put("userphone", bean.userphone);
			values.put("usernick", bean.usernick);
			values.put("usergenderid", bean.usergenderid);
			values.put("userdescribe", bean.userdescribe);
			values.put("userportrait", bean.userportrait);
			db.insert("login_info", null, values);
			LogUtils.i("SelectLoginActivity", "userid------------------"+bean.userid);
			db.close();
			db1.close();
			ToastHelper.showShort(activity.getApplicationContext(), "登录成功");
			LoginPrefs.setBoolean(activity.getApplicationContext(), "login", true);
			LoginPrefs.setString(activity.getApplicationContext(), "login_way", "disanfang");
			// The key joins the user id and "uploding". For example, userid "42" gives the key
			// "42uploding".
			ConfigPrefs.setBoolean(activity.getApplicationContext(), userId+"uploding", true);
			Intent intent=new Intent();
			intent.setAction("update.refrush");
			activity.sendBroadcast(intent);
			// The activity finishes only after the broadcast has been sent.
			activity.finish();
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else{
			// 清除ShareSDK登陆
			clearThirdPartyLogin();
		}
	}
	/**
	 * Checks the QQ, WEIBO and WEIXIN flags independently, so more than one platform can be
	 * cleared in one call. For each flagged platform whose ShareSDK session is valid, it removes
	 * the account and sets both that flag and "login" to false. A flagged platform with an invalid
	 * session keeps its flag, and "login" is left as it was.
	 */
	private void clearThirdPartyLogin(){
		ToastHelper.showShort(activity.getApplicationContext(), "登陆失败");
		boolean isQQ = LoginPrefs.getBoolean(activity.getApplicationContext(), "QQ");
		boolean isWeibo = LoginPrefs.getBoolean(activity.getApplicationContext(), "WEIBO");
		boolean isWeixin = LoginPrefs.getBoolean(activity.getApplicationContext(), "WEIXIN");
		if(isQQ){
			Platform platform = ShareSDK.getPlatform(QQ.NAME);
			if(platform.isValid()){
				platform.removeAccount();
				LoginPrefs.setBoolean(activity.getApplicationContext(), "QQ", false);
				LoginPrefs.setBoolean(activity.getApplicationContext(), "login", false);
			}
		}
		if(isWeibo){
			Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			if(platform.isValid()){
				platform.removeAccount();
				LoginPrefs.setBoolean(activity.getApplicationContext(), "WEIBO", false);
				LoginPrefs.setBoolean(activity.getApplicationContext(), "login", false);
			}
		}
		if(isWeixin){
			Platform platform = ShareSDK.getPlatform(Wechat.NAME);
			if(platform.isValid()){
				platform.removeAccount();
				LoginPrefs.setBoolean(activity.getApplicationContext(), "WEIXIN", false);
				LoginPrefs.setBoolean(activity.getApplicationContext(), "login", false);
			}
		}
	}
	
}
