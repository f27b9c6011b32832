/*
 * Shows the signed-in user's collected news in a pull-to-refresh list whose rows swipe open to a
 * delete menu. onCreate binds the header and list views, then reads the user id from the local
 * login_info table and only then requests page one of the collection. Each server request posts a
 * JSON body with a Bearer token and hands the response to a callback object built with this
 * activity or its handler. RefreshHandler decides, per message, whether to fetch page pageIndex or
 * reload page one. CollectAdapter draws newsList, whose indexes sit one below the list positions
 * because of the header row.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatec.srqb.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean.GetMyCollectedBean;
import com.jallatix.android.bean2.LeftNewsListBean.NewsList;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.adapters.BaseAdapter2;
import com.jallatix.swipe.swipeview.SwipeLayout;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CollectNewsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    private static final String TAG = "ShoucangActivity";
    private TextView titleText;
    private ImageView menuButton;
    private ImageView backButton;
    private TextView clearButton;
    private ImageView queryButton;
    TextView emptyView;
    XListView listView;
    private List<GetMyCollectedBean.rows> collectedList;
    private BitmapUtils bitmapUtils;
    CollectAdapter adapter;//AbsListView列表适配器
    private String userId;
    /**
     * Rows backing the adapter and item clicks; while null, getCount reports zero rows, but
     * getItem, onItemClick and fillValues index it without a null check.
     */
    List<NewsList> newsList;
    private NewsList selectedNews;
    RefreshHandler refreshHandler;
    LinearLayout loadingLayout;
    private ViewHolder holder;
    private int screenWidth;
    private int screenHeight;
    /**
     * Read by RefreshHandler to choose between loading more and reloading; it is reset to false
     * after each load-more, so the next message reloads page one unless it is set again.
     */
    protected boolean refreshing;
    protected long createTime;
    final String key = "key";
    /**
     * Sent as pagesize by both list requests, so page one and each later page ask for the same 20
     * rows.
     */
    int pageSize = 20;
    // 加载更多时请求的页码
    int pageIndex = 2;
    private BaseApplication app;
    protected Handler handler;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, which is why this
        // precedes super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoucang);
        app = (BaseApplication) getApplication();
        // The shared loader and display options are what fillValues uses to load cover images.
        imageLoader = app.imageLoader;
        imageOptions = app.displayImageOptions;
        // Must run before loadUserId, which uses listView and backButton.
        initViews();
        loadUserId();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tab_tv_title);
        menuButton = (ImageView) findViewById(R.id.tab_iv_menu);
        backButton = (ImageView) findViewById(R.id.tab_iv_black);
        clearButton = (TextView) findViewById(R.id.tab_tv_qingkong);
        queryButton = (ImageView) findViewById(R.id.tab_iv_query);
        titleText.setText("我的收藏");
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        queryButton.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_shoucang);
        listView = (XListView) findViewById(R.id.lv_shoucang);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        bitmapUtils = new BitmapUtils(this);
        loadingLayout = (LinearLayout)findViewById(R.id.request_pg_bar);
        refreshHandler = new RefreshHandler();

        // Needs listView, which is looked up above.
        initList();
    }

    private void initList() {
        adapter = new CollectAdapter();
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);//true可以下拉刷新，false不可以下拉刷新
        listView.setPullLoadEnable(true);//true会出现加载更多,false不会出现加载更多
        // The stored "collecttime" string is shown as the pull header's last refresh time.
        String collectTime = ConfigPrefs.getString(CollectNewsActivity.this, "collecttime");
        listView.setRefreshTime(collectTime);
        listView.setXListViewListener(new CollectRefreshListener(this));
    }


    /**
     * 查询用户登录的信息
     */
    private void loadUserId() {
        LoginDbHelper dbHelper = new LoginDbHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads every row of login_info; the loop keeps the userid of the last row, and with no
        // rows userId stays null and is sent as it is.
        Cursor cursor = db.query("login_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {//下一个
            userId = cursor.getString(cursor.getColumnIndex("userid"));
        }
        LogUtils.i(TAG, "mUserId :" + userId);
        cursor.close();
        db.close();
        // The first page is requested only once userId has been read, since the request body
        // carries it.
        loadNewsList();
        listView.setOnItemClickListener(CollectNewsActivity.this);
        // Replaces the listener set in initViews, so the back icon finishes with the slide-right
        // animation instead of reaching onClick.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
    }

    /**
     * 查询用户收藏的消息列表接口
     *
     */
    final void loadNewsList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token comes from preferences with a null default and is sent as a Bearer
        // Authorization header.
        String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        // The JSON body names the user and app, a fixed typeno, and always page 1 with pageSize
        // rows.
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("typeno", "3");
        map.put("pageindex", "1");
        map.put("pagesize", String.valueOf(pageSize));
        JSONObject jsonObject = new JSONObject(map);
        try {
            // If the UTF-8 entity cannot be built, the stack trace is printed and the request is
            // still sent, without a body.
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The call is asynchronous; NewsListCallback4 receives this activity to handle the reply.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.api.example/api/app/usernewslist", params,
                new NewsListCallback4(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_iv_black:
                finish();
                break;
            default:
                break;
        }
    }




    /**
     * Asks the server to remove one collected item, identified by both its newsid and usernewsid;
     * RemoveFavoriteCallback receives the activity and the item.
     */
    void deleteCollect(NewsList item) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("newsid", item.newsid);
        map.put("usernewsid", item.usernewsid);
        JSONObject jsonObject = new JSONObject(map);
        try {
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.api.example/api/app/delnewscollect", params,
                new RemoveFavoriteCallback(this, item));
    }

    /**
     * item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row, so list positions map to newsList one lower: a tap
        // at position 3 opens newsList.get(2).
        if (position != 0){
            //不是头部
            selectedNews = newsList.get(position-1);
            openNewsDetail(selectedNews.newsid);
            LogUtils.i(TAG, "onItemClick -----:" + selectedNews.newsid);
        }
    }

    /**
     * 打开指定的新闻
     *
     * @param newsId 指定的新闻 ID
     */
    protected void openNewsDetail(String newsId) {
        Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
        // The detail screen reads the news id from the "push_newsid" extra.
        intent.putExtra("push_newsid", newsId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);//第一个为注入的Activity第二个为移除的Activity
    }

    /**
     * Fills screenWidth and screenHeight from the default display's metrics and logs them; row
     * sizing in fillValues reads the width from the application instead.
     */
    public void getWindowsPixels()
    {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LogUtils.i(TAG, "widthMetrics:" + screenWidth);
        LogUtils.i(TAG, "heightMetrics:" + screenHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重写左右滑动动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写Back键屏蔽
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back closes the screen with the same slide-right animation as the back icon.
            finish();
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);//第一个为注入的Activity第二个为移除的Activity
        }
        // Returns false for every key, including back, and never calls super.onKeyDown.
        return false;
    }

    /**
     * 加载更多时请求下一页，否则重新加载第一页
     */
    class RefreshHandler extends Handler {
        /**
         * Lets objects given this handler, such as LoadMoreCallback2, reach the activity.
         */
        final CollectNewsActivity activity = CollectNewsActivity.this;
        @Override
        public void handleMessage(Message msg) {
            // The refreshing flag picks the request: true fetches page pageIndex and clears the
            // flag, false reloads page one.
            if (refreshing) {
                refreshing = false;
                loadMoreNews();
            } else {
                loadNewsList();
            }
            super.handleMessage(msg);
        }

        /**
         * Same request as loadNewsList except that pageindex is pageIndex rather than 1, and the
         * reply goes to LoadMoreCallback2 with this handler.
         */
        final void loadMoreNews() {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
            params.addHeader("Authorization", "Bearer " + token);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userId);
            map.put("appid", "YOUR_APP_ID");
            map.put("typeno", "3");
            map.put("pageindex", "" + pageIndex);
            map.put("pagesize", String.valueOf(pageSize));
            JSONObject jsonObject = new JSONObject(map);
            try {
                StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                // As with page one, a failed entity leaves the request without a body.
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://app.api.example/api/app/usernewslist", params,
                    new LoadMoreCallback2(this));
        }
    }

    /**
     * item的相关
     */
    class ViewHolder {
        TextView titleView;
        TextView dateView;
        ImageView picView;
        RelativeLayout contentLayout;
        // 返回一个自定义的侧滑删除布局
        SwipeLayout swipeLayout;
        LinearLayout deleteMenu;
    }
    /**
     * CollectAdapter的相关实现
     */
    class CollectAdapter extends BaseAdapter2 {
        /**
         * Lets listeners and tasks given this adapter, such as CollectSwipeListener and
         * RemoveItemTask, reach the activity.
         */
        final CollectNewsActivity activity = CollectNewsActivity.this;

        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_FOOTER = 1;

        @Override
        public int getCount() {
            // Guards only the null case; an empty list also yields zero rows.
            return newsList != null ? newsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list indexes, so they shift when a row is removed.
            return position;
        }

        /**
         * BaseAdapter2 finds each row's swipe view by this id.
         */
        @Override
        public int getSwipeLayoutResourceId(int position) {
            // 必须重写此方法进行适配
            return R.id.swipe_layout;//必须返回一个SwipeLayout的id
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Every refresh of the data also turns list scrolling back on.
            listView.setListViewCanScroll(true);
        }

        // 返回自定义的视图
        @Override
        public View generateView(int position, View convertView, ViewGroup parent) {
                // Inflates a row only when there is none to recycle and keeps a holder in its tag;
                // all data binding happens in fillValues.
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(CollectNewsActivity.this).inflate(
                            R.layout.item_shoucang, parent, false);
                    holder.swipeLayout = (SwipeLayout) convertView
                            .findViewById(R.id.swipe_layout);
                    holder.deleteMenu = (LinearLayout) convertView
                            .findViewById(R.id.ll_delete_menu);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

            return convertView;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            // Sizes the cover as a third of the usable width at 16:10; with a 1080 px screen and
            // 20 px padding on both sides, (1080-20-40)/3 = 340 wide and 340*10/16 = 212 high, in
            // integer steps.
            int leftPadding = listView.getPaddingLeft();
            int rightPadding = listView.getPaddingRight();
            TextView titleView = (TextView)convertView.findViewById(R.id.item_shoucang_tv_title);
            TextView dateView = (TextView)convertView.findViewById(R.id.item_shoucang_tv_date);
            ImageView picView = (ImageView)convertView.findViewById(R.id.item_shoucang_iv_pic);
            RelativeLayout contentLayout = (RelativeLayout)convertView.findViewById(R.id.item_rl_tv);
            ViewGroup.LayoutParams params2 = contentLayout.getLayoutParams();
            // The text block gets the same height as the cover, 212 px in the example, so rows
            // with and without a picture match.
            params2.height = (app.getScreenWidth()-leftPadding-rightPadding*2)/3*10/16;
            contentLayout.setLayoutParams(params2);
            NewsList news = newsList.get(position);
            titleView.setText(news.newstitle);
            dateView.setText(news.newsdescribe);
            // Both branches set visibility because recycled rows may carry the state of an earlier
            // item.
            if (TextUtils.isEmpty(news.coverurl)){
                picView.setVisibility(View.GONE);
                LogUtils.i(TAG,position + "---isEmpty"+"newsList.coverurl:"+news.coverurl);
            }else {
                ViewGroup.LayoutParams params = picView.getLayoutParams();
                params.width = (app.getScreenWidth()-leftPadding-rightPadding*2)/3;
                params.height = params.width * 10 / 16;
                picView.setLayoutParams(params);
                picView.setVisibility(View.VISIBLE);
                // The URL is trimmed before loading; the image is center-cropped into the fixed
                // 16:10 box.
                imageLoader.displayImage(news.coverurl.trim(), picView, imageOptions);
                picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            final LinearLayout delete = (LinearLayout) convertView
                    .findViewById(R.id.ll_delete_menu);
            final SwipeLayout swipeLayout = (SwipeLayout) convertView
                    .findViewById(R.id.swipe_layout);

            // 设置删除点击事件
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayout.close();
                    Toast.makeText(CollectNewsActivity.this, "删除成功",Toast.LENGTH_SHORT).show();
                    // The swipe menu closes first and the row removal runs 400 ms later on the
                    // handler; the task gets the position captured when this row was bound.
                    refreshHandler.postDelayed(new RemoveItemTask(CollectAdapter.this, position),400);
                }
            });

            // A swipe listener is added each time the row is bound.
            swipeLayout.addSwipeListener(new CollectSwipeListener(this));

            // A double tap on the row is handled by SwipeCloseListener, which is given this swipe
            // view.
            swipeLayout.setOnDoubleClickListener(new SwipeCloseListener(this, swipeLayout));

            // 设置当前侧滑菜单点击事件
            swipeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap while the delete menu is open only closes it and refreshes the list,
                    // which also re-enables scrolling; a tap on a closed row does nothing here.
                    if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {// 侧滑菜单打开时关闭并刷新
                        LogUtils.i(TAG, "删除的Item="+position+","+newsList.get(position).newstitle);
                        swipeLayout.close();
                        notifyDataSetChanged();
                    }
                    LogUtils.i(TAG,"// 添加删除布局的点击事件");
                }
            });

        }
    }

}
