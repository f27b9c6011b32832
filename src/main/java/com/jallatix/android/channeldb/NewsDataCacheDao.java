/*
 * Caches one news channel's article list in its own table of newsCache.db, keyed by newsid and
 * ordered by orderId, where 1 is the front position and the row count is capped by maxCount. The
 * constructor derives and creates the table, the insert methods append at the end or prepend at
 * the front while skipping newsids already stored, and the select methods read a range or a page
 * by orderId. Each method closes the database before returning. dropAllTables removes every
 * channel table in the file.
 */
package com.jallatix.android.channeldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatix.android.bean2.NewsChannelListBean;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDataCacheDao {
    private NewsCacheDbHelper cacheHelper;
    private String tableName;
    private NewsChannelListBean listBean;
    private Context context;

    /**
     * Rows are numbered from 1, so this cap is also the highest orderId the insert methods allow
     * or keep.
     */
    private int maxCount=100;//缓存数据最大数量
    public NewsDataCacheDao(Context context,String id){
        this.context=context;
        // Hyphens are removed and a fixed prefix added, e.g. id "a1-b2" gives ChannelIda1b2; a
        // null id throws here.
        String name="ChannelId"+id.replace("-","");//修改表名
        // tableName keeps the quoted form for every later query, while createNewsTable gets the
        // bare name because it quotes it itself; quoting twice would name a different table.
        tableName=quoteIdentifier(name);
        cacheHelper=new NewsCacheDbHelper(context);
        // The table is created only here, so it exists before any other method runs.
        cacheHelper.createNewsTable(name);
        listBean=new NewsChannelListBean();
    }
    /**
     * The new row takes the current largest orderId plus one, or 1 on an empty table.
     */
    public void insertNews(NewsChannelListBean.NewsList newsList){
        // Both lookups run before the insert: the largest orderId sets the new position and the
        // newsid lookup prevents a second copy, e.g. a maximum of 99 gives orderId 100, while 100
        // gives 101 and nothing is written.
        SQLiteDatabase database=cacheHelper.getWritableDatabase();
        int orderId=1;
        Cursor cursor1=database.query(tableName,null,null,null,null,null,orderIdColumn+" DESC");
        //查询最大orderid
        if(cursor1.moveToNext()){
            orderId=cursor1.getInt(cursor1.getColumnIndex(orderIdColumn))+1;
        }
        //查询newsId是否存在
        Cursor cursor=database.rawQuery("Select * from "+tableName+" where newsid=?",new String[]{String.valueOf(newsList.newsid)});
        // The row is skipped when its newsid already exists or when the largest orderId has
        // reached maxCount.
        if(!cursor.moveToNext()&&orderId<=maxCount){
            ContentValues values=new ContentValues();
            values.put(commentCountColumn,newsList.commentcount);
            values.put(coverUrlColumn,newsList.coverurl);
            values.put(imageUrlColumn,newsList.imageurl);
            values.put(newsIdColumn,newsList.newsid);
            values.put(newsOriginColumn,newsList.newsorigin);
            values.put(newsTitleColumn,newsList.newstitle);
            values.put(timeDtColumn,newsList.timedt);
            values.put(orderIdColumn,orderId);
            database.insert(tableName,null,values);
        }
        cursor.close();
        cursor1.close();
        database.close();
    }
    /**
     * Appends each item after the current end, re-reading the largest orderId on every pass so
     * earlier items of the same batch count; on an empty table three new items get 1, 2 and 3. A
     * newsid repeated within the list is found by the lookup and skipped.
     */
    public void insertNews(List<NewsChannelListBean.NewsList> newsLists){
        SQLiteDatabase database=cacheHelper.getWritableDatabase();
        int orderId=0;
        for(NewsChannelListBean.NewsList newsList:newsLists){
            //查询最大orderid
            Cursor cursor1=database.query(tableName,null,null,null,null,null,orderIdColumn+" DESC");
            if(cursor1.moveToNext()){
                orderId=cursor1.getInt(cursor1.getColumnIndex(orderIdColumn));
            }
            //查询newsId是否存在
            Cursor cursor=database.rawQuery("Select * from "+tableName+" where newsid=?",new String[]{String.valueOf(newsList.newsid)});
            // Comparing the current maximum with < keeps the same limit as the single insert's
            // maximum plus one <= maxCount.
            if(!cursor.moveToNext()&&orderId<maxCount) {
                ContentValues values = new ContentValues();
                values.put(commentCountColumn, newsList.commentcount);
                values.put(coverUrlColumn, newsList.coverurl);
                values.put(imageUrlColumn, newsList.imageurl);
                values.put(newsIdColumn, newsList.newsid);
                values.put(newsOriginColumn, newsList.newsorigin);
                values.put(newsTitleColumn, newsList.newstitle);
                values.put(timeDtColumn, newsList.timedt);
                values.put(orderIdColumn,orderId+1);
                LogUtils.i(TAG,"加入"+newsList.newsid+"  orderId="+(orderId+1));
                database.insert(tableName, null, values);
            }
            cursor.close();
            cursor1.close();
        }
        database.close();
    }

    private static final String TAG = "NewsDataCacheDao";
    /**
     * 将数据插入到原数据的前面
     */
    public void insertNewsByIndexs(List<NewsChannelListBean.NewsList> newsList){
        // Prepends in four steps: shift existing rows down by the list size, insert new items from
        // orderId 1, close the gap left by skipped items, then trim rows past maxCount. An empty
        // list returns without opening the database.
        final int size = newsList.size();//传进来的的数据长度
        int orderId = 0;
        if(size!=0){
            SQLiteDatabase database = cacheHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("Select * from " + tableName, null);
            // Every existing row moves by size, the full list length, before it is known how many
            // items are already stored; e.g. rows 1 to 3 become 5 to 7 for a list of four.
            while (cursor.moveToNext()){
                String id = cursor.getString(cursor.getColumnIndex(newsIdColumn));
                orderId = cursor.getInt(cursor.getColumnIndex(orderIdColumn));
                ContentValues values = new ContentValues();
                values.put(orderIdColumn,orderId+size);
                String where = "newsid=?";
                String whereArgs[] = new String[]{ id};
                database.update(tableName,values,where,whereArgs);
            }
            cursor.close();

            //查询已有数据
            int insertCount = 0;//实际插入成功的条数
            int count = 1;
            for(int i=0;i<newsList.size();i++){
                // Items whose newsid is already stored are skipped, and count advances only inside
                // this branch, so inserted items take consecutive orderIds from 1 in list order.
                Cursor cursor1 = database.rawQuery("Select * from "+tableName+" where newsid=?",new String[]{String.valueOf(newsList.get(i).newsid)});
                if(!cursor1.moveToNext()){
                    ContentValues values = new ContentValues();
                    values.put(commentCountColumn,newsList.get(i).commentcount);
                    values.put(coverUrlColumn,newsList.get(i).coverurl);
                    values.put(imageUrlColumn,newsList.get(i).imageurl);
                    values.put(newsIdColumn,newsList.get(i).newsid);
                    values.put(newsOriginColumn,newsList.get(i).newsorigin);
                    values.put(newsTitleColumn,newsList.get(i).newstitle);
                    values.put(timeDtColumn,newsList.get(i).timedt);
                    values.put(orderIdColumn,count++);
                   long res = database.insert(tableName,null,values);
                    LogUtils.i(TAG,"是否插入："+res+"--"+newsList.get(i).newsid);
                    if(res != -1){
                        insertCount++;
                    }
                }
                cursor1.close();
            }
            // When fewer than size items went in, rows above insertCount have their orderId
            // lowered by size minus insertCount; in the example with one stored item, three
            // inserts take 1 to 3 and rows 5 to 7 become 4 to 6, leaving 1 to 6 with no gap.
            if(insertCount<size){
                Cursor cursor2 = database.rawQuery("Select * from "+tableName+" where orderID>'"+insertCount+"'",null);
                while (cursor2.moveToNext()){
                    String where = "newsid=?";
                    String id = cursor2.getString(cursor2.getColumnIndex(newsIdColumn));
                    orderId = cursor2.getInt(cursor2.getColumnIndex(orderIdColumn));
                    ContentValues values = new ContentValues();
                    values.put(orderIdColumn,orderId-size+insertCount);
                    String whereArgs[] = new String[]{id};
                    database.update(tableName,values,where,whereArgs);
                    LogUtils.i(TAG,id+" 实际插入："+insertCount+"修改orderid:"+orderId+"-"+size+"和"+insertCount);
                }
                cursor2.close();
            }

            int orderId2 = 1;
            //若总条数大于maxCount，则删除orderID大于maxCount的数据
            Cursor cursor4=database.query(tableName,null,null,null,null,null,orderIdColumn+" DESC");
            if(cursor4.moveToNext()){
                orderId2=cursor4.getInt(cursor4.getColumnIndex(orderIdColumn));
            }
            if(orderId2>maxCount)
                while(orderId2>maxCount) {
                    LogUtils.i(TAG,"maxOrderId = "+orderId2);
                    String where="orderId=?";
                    String[] whereArgs=new String[]{orderId2+""};
                    database.delete(tableName,where,whereArgs);
                    orderId2 --;
                }
            cursor4.close();
            database.close();
        }
    }

    /**
     * 查询所有新闻数据
     */
    public List<NewsChannelListBean.NewsList> selectAllNewsData() {
        List<NewsChannelListBean.NewsList> newsLists = new ArrayList<NewsChannelListBean.NewsList>();
        SQLiteDatabase database = cacheHelper.getReadableDatabase();
        // No ORDER BY is given, so the list is not guaranteed to follow orderId, and orderId
        // itself is not copied into the beans.
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            NewsChannelListBean.NewsList newsList = listBean.getNewsList();
            newsList.commentcount = cursor.getString(cursor.getColumnIndex(commentCountColumn));
            newsList.coverurl = cursor.getString(cursor.getColumnIndex(coverUrlColumn));
            newsList.imageurl = cursor.getString(cursor.getColumnIndex(imageUrlColumn));
            newsList.newsid = cursor.getString(cursor.getColumnIndex(newsIdColumn));
            newsList.newsorigin = cursor.getString(cursor.getColumnIndex(newsOriginColumn));
            newsList.newstitle = cursor.getString(cursor.getColumnIndex(newsTitleColumn));
            newsList.timedt = cursor.getString(cursor.getColumnIndex(timeDtColumn));
            newsLists.add(newsList);
        }
        cursor.close();
        database.close();
        return newsLists;
    }
    private int pageSize=20;   //页大小
    /**
     * 根据OrderId 在一定范围内的数据区间,[left,right],并按OrderId对数据进行排序
     */
    public List<NewsChannelListBean.NewsList> selectNewsDataBetweenNum(int left, int right) {
        List<NewsChannelListBean.NewsList> newsLists = new ArrayList<NewsChannelListBean.NewsList>();
        SQLiteDatabase database = cacheHelper.getReadableDatabase();
        // Both bounds are inclusive and rows come back in ascending orderId, e.g. left 1 and right
        // 20 return at most 20 rows.
        Cursor cursor = database.rawQuery("Select * from " + tableName + " where orderId>=" + left + " and orderId<=" + right + " order by orderId", null);
        while (cursor.moveToNext()) {
            NewsChannelListBean.NewsList newsList = listBean.getNewsList();
            newsList.commentcount = cursor.getString(cursor.getColumnIndex(commentCountColumn));
            newsList.coverurl = cursor.getString(cursor.getColumnIndex(coverUrlColumn));
            newsList.imageurl = cursor.getString(cursor.getColumnIndex(imageUrlColumn));
            newsList.newsid = cursor.getString(cursor.getColumnIndex(newsIdColumn));
            newsList.newsorigin = cursor.getString(cursor.getColumnIndex(newsOriginColumn));
            newsList.newstitle = cursor.getString(cursor.getColumnIndex(newsTitleColumn));
            newsList.timedt = cursor.getString(cursor.getColumnIndex(timeDtColumn));
            newsLists.add(newsList);
        }
        cursor.close();
        database.close();
        return newsLists;
    }
    /**
     * 根据页数获取pageSize数据量,[page]
     */
    public List<NewsChannelListBean.NewsList> selectNewsDataBetweenNum(int page) {
        List<NewsChannelListBean.NewsList> newsLists = new ArrayList<NewsChannelListBean.NewsList>();
        // Pages start at 1: page 1 covers orderIds 1 to 20 and page 3 covers 41 to 60; a page of 0
        // or less returns an empty list without opening the database.
        if (page>0) {
            int left=(page-1) * pageSize+1;
            int right=(page-1) * pageSize + pageSize;
            SQLiteDatabase database = cacheHelper.getReadableDatabase();
            Cursor cursor = database.rawQuery("Select * from " + tableName + " where orderId>=" + left + " and orderId<=" + right + " order by orderId", null);
            while (cursor.moveToNext()) {
                NewsChannelListBean.NewsList newsList = listBean.getNewsList();
                newsList.commentcount = cursor.getString(cursor.getColumnIndex(commentCountColumn));
                newsList.coverurl = cursor.getString(cursor.getColumnIndex(coverUrlColumn));
                newsList.imageurl = cursor.getString(cursor.getColumnIndex(imageUrlColumn));
                newsList.newsid = cursor.getString(cursor.getColumnIndex(newsIdColumn));
                newsList.newsorigin = cursor.getString(cursor.getColumnIndex(newsOriginColumn));
                newsList.newstitle = cursor.getString(cursor.getColumnIndex(newsTitleColumn));
                newsList.timedt = cursor.getString(cursor.getColumnIndex(timeDtColumn));
                newsLists.add(newsList);
            }
            cursor.close();
            database.close();
        }
        return newsLists;
    }

    /**
     * 删除全部数据
     */
    public void deleteAllNewsData(){
        SQLiteDatabase database=cacheHelper.getWritableDatabase();
        // Removes the rows but keeps the table, so this instance stays usable.
        database.execSQL("Delete from "+tableName);
        database.close();
    }

    /***
     * 删除已有数据表
     * */
    public void dropDataTable(){
        SQLiteDatabase database=cacheHelper.getWritableDatabase();
        // Only the constructor creates the table, so after this a new instance is needed before
        // further reads or writes.
        database.execSQL("Drop table "+tableName);
        database.close();
    }

    /**删除所有数据表*/
    public void dropAllTables(){
        // Opens the file through the context instead of the helper and scans sqlite_master for
        // every table.
        SQLiteDatabase db=context.openOrCreateDatabase("newsCache.db",Context.MODE_PRIVATE,null);   //打开数据库文件
        Cursor cursor=db.rawQuery("select name from sqlite_master where type='table' order by name",null);
        while(cursor.moveToNext()){       //遍历所有表
            String name=cursor.getString(0);
            LogUtils.i("System.out",name);
            // The match is case-sensitive; every table built by the constructor starts with
            // ChannelId and is dropped, while tables without Channel in their name, such as
            // SQLite's own sqlite_sequence, stay.
            if(name.contains("Channel")) {     //判断表名是否包含Channel
                db.execSQL("Drop table " + quoteIdentifier(name));
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Same quoting rule as NewsCacheDbHelper, so tableName names the very table the helper
     * created.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    //Store Column Name
    public String commentCountColumn="commentcount";
    public String coverUrlColumn="coverurl";
    public String imageUrlColumn="imageurl";
    public String timeDtColumn="timedt";
    public String orderIdColumn="orderId";
    //新闻  Store Column Name
    public String newsIdColumn="newsid";
    public String newsOriginColumn="newsorigin";
    public String newsTitleColumn="newstitle";
}
