/*
 * Opens channel_item.db at version 1 and creates the item_info table with text, position and uid
 * columns when the file is first made.
 */
package com.jallatix.android.channeldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ItemDbHelper extends SQLiteOpenHelper {

	public ItemDbHelper(Context context) {
		super(context, "channel_item.db", null, 1);// 版本号每次升级，加1就行
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("哈哈哈，数据库被创建了。适合初始化数据库的表结构");
		db.execSQL("create table item_info (_id integer primary key autoincrement, text varchar(20), position varchar(20),uid varchar(20)) ");
	}
	/**
	 * The upgrade hook only prints a message, so a version bump leaves the existing table and rows
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onupgrade 数据库被升级啦 。哈哈哈，适合修改数据库的表结构");
	}
}
