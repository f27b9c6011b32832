/*
 * Opens query_word.db at version 1 and creates the query_info table, with one text column per
 * stored search term, when the file is first made; upgrades only print a message and change
 * nothing.
 */
package com.jallatix.android.channeldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/***
 * 搜索历史记录的数据库
 */
public class QueryWordDbHelper extends SQLiteOpenHelper {

	public QueryWordDbHelper(Context context) {
		super(context, "query_word.db", null, 1);// 版本号每次升级，加1就行
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("哈哈哈，数据库被创建了。适合初始化数据库的表结构");
		db.execSQL("create table query_info (_id integer primary key autoincrement, text varchar(20)) ");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onupgrade 数据库被升级啦 。哈哈哈，适合修改数据库的表结构");
	}
}
