/*
 * Stores the user's channel list in one SQLite table and reads it back as ChannelBean objects,
 * with sortId giving each channel's display position. Each method gets the database from the
 * shared helper, runs its statements and closes the database before returning. insertChannel
 * appends after the largest sortId found by getMaxSortID, upDateSortIdByName moves a channel, and
 * selectAllChannel returns rows ordered by sortId. The table name is fixed at construction.
 */
package com.jallatix.android.channeldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道操作类
 */
public class ChannelDao {
    // 工作的数据库
    private SQLiteOpenHelper dbHelper;
    // 频道表名：newsChannel，AllChannelDao 为 allChannel
    private final String table;
    private Context context;
    private String dbName;
    /**
     * Pairs the newsChannel table with a new ChannelDbHelper, whose onCreate builds that table.
     */
    public ChannelDao(Context context, String dbName) {
        this(context, dbName, new ChannelDbHelper(context, dbName), "newsChannel");
    }

    /**
     * Lets another DAO reuse every method against a different helper and table; table is
     * concatenated into raw SQL, so it must be a plain table name that the helper creates.
     */
    protected ChannelDao(Context context, String dbName, SQLiteOpenHelper dbHelper, String table) {
        this.context = context;
        this.dbName = dbName;
        this.dbHelper = dbHelper;
        this.table = table;
    }

    private static final String TAG = "ChannelDao";

    /**
     * 往频道表中插入一条新数据
     */
    public void insertChannel(ChannelBean channelBean) {
       // The writable database is opened before getMaxSortID runs its own query through the same
       // helper; the new row gets that maximum plus one, e.g. sortIds 1, 2 and 5 give the new
       // channel 6, and an empty table gives 1.
       SQLiteDatabase database=dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("name", channelBean.name);
        values.put("channelId",channelBean.channelid);
        values.put("channelTypeNo",channelBean.channeltypeno);
        //新增的频道SortId肯定是最大，所以原有最大值+1
        values.put("sortId", getMaxSortID() + 1);

        database.insert(table, null, values);
        database.close();
    }
    /**
     * 插入多个频道
     */
    public void insertChannelList(List<ChannelBean>channelBeans){
        SQLiteDatabase database=dbHelper.getWritableDatabase();//获取数据库权限
        // Rows added here get no sortId and hold NULL, which SQLite sorts below every number, so
        // getMaxSortID reaches them last and selectAllChannel lists them first.
        for(ChannelBean channelBean:channelBeans){
            ContentValues values = new ContentValues();

            values.put("name", channelBean.name);
            values.put("channelId",channelBean.channelid);
            values.put("channelTypeNo",channelBean.channeltypeno);

            database.insert(table, null, values);
        }
        database.close();
    }

    /**
     * 获取频道表中的最大sortId
     */
    public int getMaxSortID() {
        int maxId = 0;
        // 获取一个可读的数据库
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Sorting by sortid descending puts the largest value first, so only the first row is
        // read; SQLite matches column names without regard to case. An empty table leaves maxId at
        // 0.
        Cursor cursor = db.query(table, null, null,null, null, null, "sortid DESC");
        if(cursor.moveToNext()){
            maxId = cursor.getInt(cursor.getColumnIndex("sortId"));
        }
        cursor.close();
        LogUtils.i(TAG,maxId+" -----maxId--");
        return maxId;
    }

    /**
     * 删除用户已选择的频道
     */
    public void deleteTagChannel(String tagName) {
        // 获取一个可写的数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 要删除的列的条件
        String whereClause = "name=?";
        // Every row whose name equals tagName is removed, so duplicate names all go at once; no
        // match deletes nothing.
        String[] whereArgs = new String[] { tagName };
        // 删除满足条件的频道
        db.delete(table, whereClause, whereArgs);
        db.close();
    }
    /**
     * 删除全部频道
     */
    public void deleteAllChannel(){
        SQLiteDatabase database=dbHelper.getWritableDatabase();
        database.delete(table,null,null);
        database.close();
    }

    /**
     * 更新用户选择的频道sortID
     */
    public void upDateSortIdByName(String name,int sortId){
        SQLiteDatabase database=dbHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("sortId",sortId);

        // All rows with this name get the new sortId; other rows keep theirs, so a caller moving a
        // channel must also renumber the one it displaces.
        String whereClause="name=?";
        String [] whereArgs=new String[]{name};

        database.update(table,contentValues,whereClause,whereArgs);
        database.close();
    }

    /**
     * 根据频道名查询 SortId
     */

    public int selectSortId(String name){
        int sortId=0;
        SQLiteDatabase database=dbHelper.getReadableDatabase();
        // Returns the first matching row's sortId, or 0 when no channel has this name;
        // String.valueOf turns a null name into the text "null".
        Cursor cursor=database.rawQuery("select * from "+table+" where name=?",new String[]{String.valueOf(name)});
        if(cursor.moveToNext()){
            sortId=cursor.getInt(cursor.getColumnIndex("sortId"));
        }
        database.close();
        cursor.close();
        return sortId;
    }

    /**
     * 查询SortId 在一定范围内的数据区间,(left,right)
     */
    public List<ChannelBean> selectBetweenSortId(int left,int right){
        SQLiteDatabase database=dbHelper.getReadableDatabase();
        // Both bounds are exclusive and there is no ORDER BY: left 2 and right 5 return rows with
        // sortId 3 and 4, and NULL sortIds never match. Only name, sortId and channelTypeNo are
        // filled.
        Cursor cursor = database.rawQuery("select * from "+table+" where sortId>" +left+ " and sortId<" +right, null);
        List<ChannelBean> channelBeans = new ArrayList<ChannelBean>();
        while (cursor.moveToNext()) {
            ChannelBean channelBean=new ChannelBean();
            channelBean.name = cursor.getString(cursor.getColumnIndex("name"));
            channelBean.sortid=cursor.getInt(cursor.getColumnIndex("sortId"));
            channelBean.channeltypeno=cursor.getInt(cursor.getColumnIndex("channelTypeNo"));
            channelBeans.add(channelBean);
            LogUtils.i(TAG,channelBean.name + " --selectBetweenSortId--"+channelBean.sortid);
        }
        database.close();
        cursor.close();
        return channelBeans;
    }

    /**
     * 查询所有频道，并按sortId从小到大进行排序
     */
    public List<ChannelBean> selectAllChannel() {
        List<ChannelBean> channelBeans = new ArrayList<ChannelBean>();

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The ascending sort gives display order, and this is the only read here that fills every
        // ChannelBean field, including the _id key.
        Cursor cursor = database.rawQuery("select * from "+table+" order by sortid", null);
        while (cursor.moveToNext()) {
            ChannelBean channelBean=new ChannelBean();
            channelBean.id = cursor.getInt(cursor.getColumnIndex("_id"));
            channelBean.name = cursor.getString(cursor.getColumnIndex("name"));
			channelBean.channelid=cursor.getString(cursor.getColumnIndex("channelId"));
			channelBean.sortid=cursor.getInt(cursor.getColumnIndex("sortId"));
            channelBean.channeltypeno=cursor.getInt(cursor.getColumnIndex("channelTypeNo"));

            channelBeans.add(channelBean);
		}
        database.close();
		cursor.close();
      
		return channelBeans;
    }
    /**
     * 删除全部数据
     */
    public void deleteTable(){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        db.execSQL("delete from "+table);
        db.close();
    }
}
