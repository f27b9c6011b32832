/*
 * Shows the signed-in user's comments in a pull-to-refresh list and opens the related news item
 * when a row is tapped. The user id comes from the local login_info table. Each page request is a
 * JSON POST with a bearer token, and its callback hands the body to handleCommentsResponse. That
 * method drops comments whose commentid is already held and keeps asking for further pages while a
 * page brings only new rows. It then puts the gathered rows at the front of the list the adapter
 * shows. RefreshHandler turns each message into either a pull-down request with its own page
 * counter or a paging request.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean.GetCommentsBean;
import com.jallatix.android.bean2.MyCommentListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PinglunActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "PinglunActivity";
    /**
     * 标题textView
     */
    private TextView titleView;
    /**
     * 标题条 -- 图标
     */
    private ImageView menuIcon, backIcon, queryIcon;
    /**
     * 清空button
     */
    private TextView clearButton;

    TextView emptyView;
    private ViewHolder holder;
    XListView listView;
    /**
     * Read and cleared by RefreshHandler: when true, the next message makes a pull-down request
     * and resets it to false.
     */
    protected boolean isRefreshing;
    private String userId;
    private List<GetCommentsBean.rows> commentRows;
    private BitmapUtils xUtils;
    RefreshHandler refreshHandler;
    /**
     * Rows the adapter shows; each finished batch is inserted at the front.
     */
    List<MyCommentListBean.CommentListBean> comments = new ArrayList<>();
    /**
     * Holds the rows gathered over one chain of page requests until the chain ends; isKnownComment
     * also checks it.
     */
    List<MyCommentListBean.CommentListBean> pendingComments = new ArrayList<>();
    CommentAdapter commentAdapter;
    private MyCommentListBean.CommentListBean selectedComment;
    View progressBar;
    /**
     * Next page to ask for when a request is made with refresh true; raised by one after each page
     * that brought only new rows.
     */
    int pageIndex = 1;
    public int pageSize = 20;
    /**
     * Every response body passed to handleCommentsResponse is appended here; created in initData.
     */
    StringBuffer receivedBodies;
    private BaseApplication app;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglun);
        app = (BaseApplication) getApplication();
        imageLoader = app.imageLoader;
        displayOptions = app.displayImageOptions;
        // The views must exist first, because initData registers listeners on listView and
        // backIcon and the response path updates commentAdapter.
        initViews();
        initData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tab_tv_title);
        menuIcon = (ImageView) findViewById(R.id.tab_iv_menu);
        backIcon = (ImageView) findViewById(R.id.tab_iv_black);
        clearButton = (TextView) findViewById(R.id.tab_tv_qingkong);
        queryIcon = (ImageView) findViewById(R.id.tab_iv_query);
        titleView.setText("我的评论");
        menuIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
        queryIcon.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_pinglun);
        listView = (XListView) findViewById(R.id.lv_pinglun);
        progressBar = findViewById(R.id.request_pg_bar);
        backIcon.setOnClickListener(this);
        xUtils = new BitmapUtils(PinglunActivity.this);
        refreshHandler = new RefreshHandler();

        initListView();
    }

    private void initListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The refresh time shown in the pull header is read from the preference key "collecttime".
        String time = ConfigPrefs.getString(PinglunActivity.this, "collecttime");
        listView.setRefreshTime(time);
        listView.setXListViewListener(new PinglunRefreshListener(this));
        commentAdapter = new CommentAdapter();
        listView.setAdapter(commentAdapter);
    }

    private void initData() {
        receivedBodies = new StringBuffer();
        LoginDbHelper mDbHelper = new LoginDbHelper(getApplicationContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query("login_info", null, null, null, null, null, null);
        // Each row overwrites userId, so the last row's userid is kept; with no rows userId stays
        // null.
        while (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
        }
        LogUtils.i(TAG, "mUserId :" + userId);
        cursor.close();
        db.close();
        // The first load passes refresh false, so it asks for page 1.
        loadComments(false);
        //设置监听
        listView.setOnItemClickListener(this);
        // Replaces the listener set in initViews, so the back icon now finishes with the
        // slide-right animation.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出activity
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    /**
     * Builds a JSON body whose values are all strings, e.g. refresh true with pageIndex 3 gives
     * pageindex "3" and pagesize "20". With refresh false the page is always "1".
     */
    void loadComments(final boolean refresh) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String str = ConfigPrefs.getString(getApplicationContext(), "token", null);
        params.addHeader("Authorization", "Bearer " + str);
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        if (refresh) {
            map.put("pageindex", String.valueOf(pageIndex));
        } else {
            map.put("pageindex", 1 + "");
        }
        map.put("pagesize", String.valueOf(pageSize));
        JSONObject jsonObject = new JSONObject(map);
        // If UTF-8 is unsupported the error is only printed and the request is still sent, without
        // the JSON body.
        try {
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news-app.example/api/app/usercommentlist", params,
                new MyCommentListCallback(this, refresh));
    }

    /**
     * 处理请求返回的所有数据
     */
    final void handleCommentsResponse(boolean refresh, String bodyString) {
        MyCommentListBean commentListBean = new Gson().fromJson(bodyString, MyCommentListBean.class);
        List<MyCommentListBean.CommentListBean> commentlist = commentListBean.commentlist;
        //去除重复数据
        ArrayList<MyCommentListBean.CommentListBean> toRemoveRows = new ArrayList<>();
        // Duplicates are gathered first and removed after the loop, since removing inside a
        // for-each over the same list throws ConcurrentModificationException.
        for (MyCommentListBean.CommentListBean rows : commentlist) {
            // Duplicates are found by comparing commentid with the comments received so far.
            if (isKnownComment(rows.commentid)) {
                toRemoveRows.add(rows);
            }
        }
        // 每次请求後记录body
        receivedBodies.append(bodyString);
        if (toRemoveRows.size() > 0) {
            commentlist.removeAll(toRemoveRows);
            LogUtils.i(TAG, "清除重复数据=" + toRemoveRows.size() + "条，有新数据" + commentlist.size() + "条");
        }
        // Paging continues only when no row was a duplicate and at least one arrived. E.g. pages
        // of 20, 20 and then 5 rows with 2 repeats buffer 20 + 20 + 3 = 43 rows, and the chain
        // ends there. With refresh false the follow-up request asks for page 1 again, so its rows
        // match the buffered ones and the chain stops on the second response.
        if (toRemoveRows.size() == 0 && commentlist.size() > 0) {
            LogUtils.i(TAG, "还有更多数据，pageindex =" + pageIndex + " 有数据 =" + commentlist.size() + "条");
            pageIndex++;
            pendingComments.addAll(commentlist);
            loadComments(refresh);
        } else {
            pendingComments.addAll(commentlist);
            LogUtils.i(TAG, "刷新数据 =" + commentlist.size() + "条");
            // Index 0 puts the buffered rows ahead of the rows already shown.
            comments.addAll(0, pendingComments);
            commentAdapter.notifyDataSetChanged();
            // Ends the pull header's refreshing state once the list has been updated.
            listView.stopRefresh();
        }
    }

    /**
     * Linear scan of both lists; TextUtils.equals counts two null ids as equal.
     */
    private boolean isKnownComment(String commentid) {
        for (MyCommentListBean.CommentListBean c : comments) {
            if (TextUtils.equals(c.commentid, commentid)) {
                return true;
            }
        }
        for (MyCommentListBean.CommentListBean c : pendingComments) {
            if (TextUtils.equals(c.commentid, commentid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and later positions shift down by one, matching a header row
        // placed ahead of the data rows.
        if (position != 0) {
            selectedComment = comments.get(position - 1);
            String newsid = selectedComment.newsid;
            openNewsDetail(newsid);
            LogUtils.i(TAG, "onItemClick -----:" + newsid);
        }
    }

    protected void openNewsDetail(String newsid) {
        Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
        intent.putExtra("push_newsid", newsid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        // Returns false for every key, so the event is reported as not consumed, including after
        // the back key finishes the activity.
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (comments.size() != 0) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the activity-level holder field, overwritten on every call, rather than a local
            // variable.
            holder = null;
            if (convertView == null) {
                convertView = View.inflate(PinglunActivity.this, R.layout.item_pinglun, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.item_lishi_tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_lishi_tv_content);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.item_lishi_iv_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyCommentListBean.CommentListBean rowsBean = comments.get(position);
            holder.titleView.setText(rowsBean.newstitle);
            holder.contentView.setText("评论:" + rowsBean.commentcontent);
            // A blank cover URL hides the image; otherwise the trimmed URL is loaded through the
            // shared ImageLoader.
            if (TextUtils.isEmpty(rowsBean.newscoverurl)) {
                holder.coverImage.setVisibility(View.GONE);
            } else {
                holder.coverImage.setVisibility(View.VISIBLE);
                String thumbnailUrl = rowsBean.newscoverurl.trim();
                imageLoader.displayImage(thumbnailUrl, holder.coverImage, displayOptions);
                holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The cover width is a third of the screen minus the left padding and twice the right
            // padding. E.g. screen 1080, paddings 30 and 30 gives (1080 - 30 - 60) / 3 = 330 px,
            // and the height is 330 * 10 / 16 = 206 with integer division.
            int paddingLeft = listView.getPaddingLeft();
            int paddingRight = listView.getPaddingRight();
            ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
            int targetWidth = (app.getScreenWidth() - paddingLeft - paddingRight * 2) / 3;
            params.width = targetWidth;
            params.height = params.width * 10 / 16;
            holder.coverImage.setLayoutParams(params);
            return convertView;
        }
    }

    class ViewHolder {
        TextView contentView;
        TextView titleView;
        ImageView coverImage;
    }

    /**
     * Declares its own pageIndex starting at 2, which hides the activity's field inside this
     * class.
     */
    class RefreshHandler extends Handler {
        final PinglunActivity activity = PinglunActivity.this;
        int pageIndex = 2;

        @Override
        public void handleMessage(Message msg) {
            // Only a set isRefreshing flag leads to the pull-down request; any other message calls
            // loadComments(true) with the activity's pageIndex.
            if (isRefreshing) {
                isRefreshing = false;
                //下拉刷新
                requestComments();
            } else {
                loadComments(true);
            }
            super.handleMessage(msg);
        }

        /**
         * 下拉刷新
         */
        final void requestComments() {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            String str = ConfigPrefs.getString(getApplicationContext(), "token", null);
            params.addHeader("Authorization", "Bearer " + str);
            Map<String, String> map = new HashMap<>();
            map.put("userid", userId);
            map.put("appid", "YOUR_APP_ID");
            map.put("pageindex", String.valueOf(pageIndex));
            map.put("pagesize", String.valueOf(pageSize));
            JSONObject jsonObject = new JSONObject(map);
            try {
                StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news-app.example/api/app/usercommentlist", params, new NewsListCallback(this));
        }
    }
}
