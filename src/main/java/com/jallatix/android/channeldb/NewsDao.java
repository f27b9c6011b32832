/*
 * Caches one company channel's article list in its own SQLite table, with rows ordered by a dense
 * orderId starting at 1 so that pages can be selected by position. insertNews appends older items,
 * insertNewsByIndexs pushes newer items in at the front, and selectNewsDataBetweenNum reads one
 * page back. Both writers skip articleids already stored and keep at most maxCount rows. Every
 * public method opens its own handle from the shared helper and closes it before returning.
 */
package com.jallatix.android.channeldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatix.android.bean2.CompanyInfoBean;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 企业频道的文章缓存：每个频道一张表（newsCache.db），orderId 为从1开始的位置，最多 maxCount 条。
 */
public class NewsDao {
    private static final String TAG = "NewsDao";
    private NewsCacheDbHelper cacheHelper;
    private String tableName;
    /**
     * Upper bound on orderId: appends stop at it, and front inserts delete whatever is pushed past
     * it.
     */
    private int maxCount = 100;//缓存数据最大数量
    /**
     * Page n covers orderId (n-1)*pageSize+1 through n*pageSize.
     */
    private int pageSize = 20;  //页大小

    public NewsDao(Context context, String channelId) {
        // 表名含 "Channel"，NewsDataCacheDao.dropAllTables 会一并删除
        String name = "CompanyChannelId" + channelId.replace("-", "");
        // Dashes are dropped and the name is wrapped as a double-quoted SQL identifier with any
        // inner quote doubled, because it is pasted into raw SQL below; the helper gets the
        // unquoted name.
        tableName = "\"" + name.replace("\"", "\"\"") + "\"";
        cacheHelper = new NewsCacheDbHelper(context);
        cacheHelper.createCompayTable(name);
    }

    /**
     * 追加到末尾：跳过已有的 articleid，orderId 达到 maxCount 后不再加入
     */
    public void insertNews(List<CompanyInfoBean.CorpListBean> list) {
        SQLiteDatabase database = cacheHelper.getWritableDatabase();
        // New rows continue after the highest stored orderId, e.g. with 40 rows the next one gets
        // 41.
        int orderId = maxOrderId(database);
        for (CompanyInfoBean.CorpListBean bean : list) {
            // With 98 rows stored and five new items, rows 99 and 100 are written and the other
            // three are dropped.
            if (orderId >= maxCount) {
                break;
            }
            if (!exists(database, bean.articleid)) {
                database.insert(tableName, null, toValues(bean, ++orderId));
            }
        }
        database.close();
    }

    /**
     * 将数据插入到原数据的前面：新条目占 orderId 1..n，原有条目后移 n，超出 maxCount 的删除
     */
    public void insertNewsByIndexs(List<CompanyInfoBean.CorpListBean> list) {
        // An empty list returns before any database is opened.
        if (list.isEmpty()) {
            return;
        }
        SQLiteDatabase database = cacheHelper.getWritableDatabase();
        List<CompanyInfoBean.CorpListBean> fresh = new ArrayList<CompanyInfoBean.CorpListBean>();
        Set<String> ids = new HashSet<String>();
        for (CompanyInfoBean.CorpListBean bean : list) {
            // The set drops repeats within the list and the query drops articles already cached,
            // so each article is stored once.
            if (ids.add(bean.articleid) && !exists(database, bean.articleid)) {
                fresh.add(bean);
            }
        }
        // Existing rows shift down first to free orderIds 1..n; e.g. rows 1..100 with 3 fresh
        // items become 4..103.
        database.execSQL("Update " + tableName + " set orderId=orderId+" + fresh.size());
        for (int i = 0; i < fresh.size(); i++) {
            database.insert(tableName, null, toValues(fresh.get(i), i + 1));
        }
        // Trims back to maxCount: in the example above, rows 101..103, the three oldest, are
        // removed.
        database.delete(tableName, "orderId>" + maxCount, null);
        LogUtils.i(TAG, "插入到前面：" + fresh.size() + "/" + list.size());
        database.close();
    }

    /**
     * 根据页数获取 pageSize 条数据，按 orderId 排序；page 从1开始
     */
    public List<CompanyInfoBean.CorpListBean> selectNewsDataBetweenNum(int page) {
        List<CompanyInfoBean.CorpListBean> result = new ArrayList<CompanyInfoBean.CorpListBean>();
        if (page <= 0) {
            return result;
        }
        // Page 2 with pageSize 20 gives left 21 and right 40.
        int left = (page - 1) * pageSize + 1;
        int right = page * pageSize;
        CompanyInfoBean infoBean = new CompanyInfoBean();
        SQLiteDatabase database = cacheHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * from " + tableName + " where orderId>=" + left + " and orderId<=" + right + " order by orderId", null);
        while (cursor.moveToNext()) {
            CompanyInfoBean.CorpListBean bean = infoBean.getCorpListBean();
            bean.commentcount = cursor.getString(cursor.getColumnIndex("commentcount"));
            bean.coverurl = cursor.getString(cursor.getColumnIndex("coverurl"));
            bean.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
            bean.timedt = cursor.getString(cursor.getColumnIndex("timedt"));
            bean.corppid = cursor.getString(cursor.getColumnIndex("corppid"));
            bean.corpname = cursor.getString(cursor.getColumnIndex("corpname"));
            bean.corplogo = cursor.getString(cursor.getColumnIndex("corplogo"));
            bean.articleid = cursor.getString(cursor.getColumnIndex("articleid"));
            bean.articletitle = cursor.getString(cursor.getColumnIndex("articletitle"));
            bean.articleauthor = cursor.getString(cursor.getColumnIndex("articleauthor"));
            bean.articleorigin = cursor.getString(cursor.getColumnIndex("articleorigin"));
            result.add(bean);
        }
        cursor.close();
        database.close();
        return result;
    }

    private int maxOrderId(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery("Select max(orderId) from " + tableName, null);
        int max = cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        return max;
    }

    private boolean exists(SQLiteDatabase database, String articleId) {
        // The id is bound as an argument rather than pasted into the SQL; any matching row counts.
        Cursor cursor = database.rawQuery("Select _id from " + tableName + " where articleid=?", new String[]{String.valueOf(articleId)});
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    private ContentValues toValues(CompanyInfoBean.CorpListBean bean, int orderId) {
        ContentValues values = new ContentValues();
        values.put("commentcount", bean.commentcount);
        values.put("coverurl", bean.coverurl);
        values.put("imageurl", bean.imageurl);
        values.put("timedt", bean.timedt);
        values.put("corppid", bean.corppid);
        values.put("corpname", bean.corpname);
        values.put("corplogo", bean.corplogo);
        values.put("articleid", bean.articleid);
        values.put("articletitle", bean.articletitle);
        values.put("articleauthor", bean.articleauthor);
        values.put("articleorigin", bean.articleorigin);
        values.put("orderId", orderId);
        return values;
    }
}
