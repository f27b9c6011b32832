/*
 * Handles JPush broadcasts. Every intent first rewrites the query_info table so it holds only the
 * current registration ID, then logs the extras and dispatches on the action. Only a
 * notification-opened intent does more than log. It starts MainUI, parses the extra JSON into
 * JPushBean, and opens NewsDetailActivity for the bean's newssno.
 */
package com.peldatec.srqb.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.peldatec.srqb.activity.MainUI;
import com.peldatec.srqb.activity.NewsDetailActivity;
import com.peldatec.srqb.bean.JPushBean;
import com.peldatec.srqb.db.QueryDBOpenHelper;
import com.google.gson.Gson;

/**
 * 自定义接收器
 * 如果不定义这个 Receiver，则：
 * 1) 默认用户会打开主界面
 * 2) 接收不到自定义消息
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private String mUid;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("======MyReceiver======");
		String registrationID = JPushInterface.getRegistrationID(context);
		System.out.println(registrationID + "======registrationID======");
		
		Bundle bundle = intent.getExtras();
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);//通知标题
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);  //通知内容
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);	  //自定义内容
		// Read with getInt, so a bundle without this key yields 0.
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);	//推送到服务通知栏ID，通知栏的id
		String file = bundle.getString(JPushInterface.EXTRA_MSG_ID); //当前消息ID
		
		//每当收到JPush发来的推送后，将当前本地最新redistrationid保存到本地
		QueryDBOpenHelper queryDBOpenHelper = new QueryDBOpenHelper(context);
		SQLiteDatabase deleteDb = queryDBOpenHelper.getWritableDatabase();
		// Deleting all rows before the insert below keeps query_info at a single row: the
		// registration ID seen by this broadcast.
		deleteDb.delete("query_info", null, null);
		
		QueryDBOpenHelper queryDBOpenHelper2 = new QueryDBOpenHelper(context);
		SQLiteDatabase writableDatabase = queryDBOpenHelper2.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("text", registrationID);
		writableDatabase.insert("query_info", null, values);
		writableDatabase.close();
		// Both helpers open the same table; the deleting handle is closed only after the insert
		// has gone through the second one.
		deleteDb.close();
		
		System.out.println("title: " + title);
		System.out.println("content: " + content);
		System.out.println("type: " + extra);
		System.out.println("notificationId: " + notifactionId);
		System.out.println("file: " + file);
		
		String registrationIdAction = JPushInterface.ACTION_REGISTRATION_ID;
		System.out.println(registrationIdAction + "==============JPushInterface.ACTION_REGISTRATION_ID===========");
		
		// The action is checked only after the database write, so the stored ID is refreshed for
		// every action, including unhandled ones.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			//在这里可以做些统计，或者做些其他工作
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			//自定义消息不会展示在通知栏，完全要开发人员自己去处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			//在这里可以自己写代码去定义用户点击通知栏后的UI
			Intent intent2 = new Intent(context, MainUI.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
			
			Gson gson = new Gson();
			JPushBean jPushBean = gson.fromJson(extra, JPushBean.class);
			// Gson returns null for null or empty input, so a notification without custom content
			// stops here after opening MainUI.
			if (jPushBean == null) {
				return;
			}
			String newssno = jPushBean.newssno;
			System.out.println(newssno + "=========newssno=======");
			// The prefix is the same as Constants.CONTENT_URL but is written out here, so changing
			// that constant does not change this address.
			String url = "http://wx.news.example/Front/App/AppReadSingle.aspx?sno=" + newssno;

			// Unlike a tap in the message list, no ITEMURL extra is passed; the detail screen gets
			// only ITEMSNO and url.
			Intent intent3 = new Intent(context, NewsDetailActivity.class);
			intent3.putExtra("ITEMSNO", newssno);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.putExtra("url", url);
			context.startActivity(intent3);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
		
	}
}
