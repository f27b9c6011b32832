/*
 * Opens newsCache.db, which starts with no tables; each channel gets its own cache table, made on
 * demand by createNewsTable for news rows or createCompayTable for company article rows. Both
 * build their column lists from the name fields below, quote the table name and use if not exists,
 * so repeating a call for one table is harmless.
 */
package com.jallatix.android.channeldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsCacheDbHelper extends SQLiteOpenHelper {
    private static String NEWCACHE_DB="newsCache.db";
    private static int VERSION=1;  //数据库版本
    public SQLiteDatabase db;
    public NewsCacheDbHelper(Context context) {
        super(context, NEWCACHE_DB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       // Nothing is created here; db is set only on this first-creation callback and stays null
       // when an existing file is opened.
       this.db=db;
    }

    /**
     * 创建缓存表
     * @param tablename：频道唯一标识-表名
     */
    public void createNewsTable(String tablename){
         getWritableDatabase().execSQL("Create table if not exists "+quoteIdentifier(tablename)+"(_id integer primary key autoincrement,"+commentcount+","+coverurl+","+imageurl+","+newsid+","+newsorigin+","+newstitle+","+timedt+","+orderId+" integer)");
    }

    public  void createCompayTable(String ChannelInterfaceName){
        getWritableDatabase().execSQL("Create table if not exists "+quoteIdentifier(ChannelInterfaceName)+"(_id integer primary key autoincrement,"+commentcount+","+coverurl+","+imageurl+","+timedt+","+corppid+","+corpname+","+corplogo+","+articleid+","+articletitle+","+articleauthor+","+articleorigin+","+orderId+" integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b"
        // and is read as one identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }


    /**
     * Only orderId gets a declared type; changing a name here affects tables created afterwards,
     * not existing ones.
     */
    public String commentcount="commentcount";
    public String coverurl="coverurl";
    public String imageurl="imageurl";
    public String timedt="timedt";
    public String orderId="orderId";
    //新闻  Store Column Name
    public String newsid="newsid";
    public String newsorigin="newsorigin";
    public String newstitle="newstitle";
    //公司
    public String corppid="corppid";
    public  String corpname="corpname";
    public  String corplogo="corplogo";
    public  String articleid="articleid";
    public  String articletitle="articletitle";
    public  String articleauthor="articleauthor";
    public  String articleorigin="articleorigin";

}
