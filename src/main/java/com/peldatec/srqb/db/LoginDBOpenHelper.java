/*
 * Defines the SQLite file login_key.db, version 1, with one login_info table of autoincrement id,
 * text and uid columns. ContentFragment reads it by picking rows whose text is "uid". onCreate
 * builds the table once, and onUpgrade only logs.
 */
package com.peldatec.srqb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDBOpenHelper extends SQLiteOpenHelper {

	public LoginDBOpenHelper(Context context) {
		super(context, "login_key.db", null, 1);
	}

	/**
	 * 数据库每次被创建的时候执行的
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("哈哈哈，数据库被创建了。适合初始化数据库的表结构");

		db.execSQL("create table login_info (_id integer primary key autoincrement, text varchar(20),uid varchar(20)) ");
	}

	/**
	 * 数据库更新被执行
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		System.out.println("onupgrade 数据库被升级啦 。哈哈哈，适合修改数据库的表结构");

	}

}
