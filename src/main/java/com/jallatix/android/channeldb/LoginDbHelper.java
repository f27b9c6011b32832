/*
 * Opens login_key.db at version 2 and defines the login_info table for a user's profile, exposing
 * the table and column names as constants so callers can build queries and ContentValues without
 * retyping them.
 */
package com.jallatix.android.channeldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallatix.android.utils.LogUtils;

/*
 * 用户资料数据库 
 */

public class LoginDbHelper extends SQLiteOpenHelper {

	public LoginDbHelper(Context context) {
		super(context, "login_key.db", null, 2);// 版本号每次升级，加1就行
	}

	public static final String TABLE_NAME = "login_info";
	public static final String USER_ID = "userid";// 用户唯一标识ID
	public static final String USER_PHONE = "userphone";// 用户手机号
	public static final String USER_NICK = "usernick";// 用户昵称
	public static final String USER_GENDERID = "usergenderid";// 用户性别
	public static final String USER_DESCRIBE = "userdescribe";// 用户描述
	public static final String USER_PORTRAIT = "userportrait";// 用户头像

	private static final String TAG = "LoginDBOpenHelper";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns after _id have no declared type, so SQLite keeps each value with whatever type
		// it is given; these names must stay equal to the constants above.
		db.execSQL("create table login_info (_id integer primary key autoincrement,userid,userphone,usernick,usergenderid,userdescribe,userportrait)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.i(TAG, oldVersion + " -------- " + newVersion);
		// An upgrade drops login_info and recreates it empty, discarding any stored profile.
		if (oldVersion < newVersion) {
			db.execSQL("Drop table login_info");
			LogUtils.i(TAG, "删除了旧表");
			db.execSQL("create table login_info (_id integer primary key autoincrement,userid,userphone,usernick,usergenderid,userdescribe,userportrait)");
			LogUtils.i(TAG, "创建新表");
		}
	}
}
