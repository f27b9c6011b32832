/*
 * Creates and versions channel.db at version 2, holding the newsChannel table that ChannelDao
 * reads and writes.
 */
package com.jallatix.android.channeldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDbHelper extends SQLiteOpenHelper {

	public ChannelDbHelper(Context context, String dbName) {
		super(context, "channel" + ".db", null, 2);
	}


    public static final int DB_VERSION=2;  //数据库版本号
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建频道表
		db.execSQL("Create table if not exists newsChannel(_id integer primary key autoincrement,name varchar,channelId varchar,sortId int,channelTypeNo int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Moving to a higher version drops newsChannel and rebuilds it empty, so every saved
		// channel and its sortId is lost on upgrade.
		if(oldVersion<newVersion){
			db.execSQL("Drop table newsChannel");
			db.execSQL("Create table if not exists newsChannel(_id integer primary key autoincrement,name varchar,channelId varchar,sortId int,channelTypeNo int)");
		}
	}
}
