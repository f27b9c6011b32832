/*
 * Creates and owns the allChannel table inside the allchannel.db file at schema version 1.
 */
package com.jallatix.android.channeldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 备选频道（全部频道中未订阅的）数据库，表 allChannel，列与 newsChannel 相同。
 */
public class ChannelDbHelper2 extends SQLiteOpenHelper {

	private static final String CREATE_TABLE = "Create table if not exists allChannel(_id integer primary key autoincrement,name varchar,channelId varchar,sortId int,channelTypeNo int)";

	public ChannelDbHelper2(Context context) {
		super(context, "allchannel.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored rows are lost, not
		// migrated.
		db.execSQL("Drop table if exists allChannel");
		db.execSQL(CREATE_TABLE);
	}
}
