/*
 * Shows one corp account's page: a zooming header with logo, name and description, a subscribe
 * button, and a paged list of that corp's articles. onCreate applies the stored theme, registers
 * the receiver for "company_broadcast" and builds the views. initData then reads the corppid and
 * channelid extras and the login row, and posts the corp-info request. bindCompanyInfo fills the
 * header from that JSON and asks for the first article page; bindArticleList either replaces
 * corpList with a fresh adapter or appends to it. Every request is a POST with a JSON body of
 * userid, appid and corppid and a bearer token from ConfigPrefs, so userId must be loaded before
 * any request is built.
 */
package com.jallatix.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.CompanyPersonInfoBean;
import com.jallatix.android.bean2.CompanyPersonInfoListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.view.PullToZoomListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 企业号界面
 *
 */
public class CompanyNumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "CompanyNumActivity";
    /**
     * Each constant carries the number that setCurrentState switches on, so a value changed here
     * without matching case labels makes that state change nothing.
     */
    public enum State {
        SHOW_LIST(0), ON_LOADING(1), NO_NET(2);

        private int value;

        State(int value) {
            this.value = value;
        }

        public int getEnumValue() {
            return value;
        }
    }

    PullToZoomListView listView;
    TextView attentionView;
    TextView tabTextView;
    LinearLayout topBarBg;
    private RelativeLayout tabLayout;
    private View backView;
    private RelativeLayout listContainer;
    private View progressBar;
    private View networkView;
    private TextView describeView;
    private ImageView headerBgImage;
    private TextView companyNameView;
    private ImageView logoImage;
    private CompanyHandler handler;
    private TextView refreshNetText;
    BaseApplication application;
    private ArrayList<String> itemTitles;
    /**
     * Top bar background height in pixels, set by adjustTitleBarPadding; on every API level it
     * includes the status bar height.
     */
    int backgroundHeight;
    private int screenWidth;
    private int screenHeight;
    Bitmap logoBitmap;
    private Bitmap loadingBitmap;
    /**
     * Chooses the text colour of the unsubscribed button in setAttentionState: white when true,
     * otherwise the app's main colour.
     */
    boolean useWhiteText = true;
    private String corpPid;
    CompanyPersonInfoBean companyInfo;
    /**
     * Current subscription flag: first taken from the corp info response, then toggled by onClick
     * or set by setAttentionState.
     */
    boolean subscribed = false;

    private String userId;
    private String userNick;
    private String userPic;
    private HttpUtils httpClient;
    String channelId;
    private ArticleAdapter adapter;
    /**
     * Sent as pagesize with every article request; a first page shorter than this turns
     * pull-to-load off.
     */
    private int pageSize = 20;
    /**
     * Starts as an empty list so the adapter counts 0 before any page arrives; the first page
     * replaces this reference and later pages append to it.
     */
    private List<CompanyPersonInfoListBean.CompanyCorpList> corpList = new ArrayList<>();
    /**
     * Page number sent when loadArticles runs with loadMore true; the first page is always sent as
     * 1.
     */
    int pageIndex = 2;
    /**
     * Built with this activity when the activity is constructed, so it already exists when
     * onCreate registers it; onDestroy unregisters it.
     */
    BroadcastReceiver receiver = new AttentionReceiver(this);
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it; a missing
        // "theme_style" preference counts as true and picks the normal theme.
        boolean themeStyle = ConfigPrefs.getBoolean(this, "theme_style", true);
        if (themeStyle) {
            setTheme(R.style.normalTheme);
        } else {
            setTheme(R.style.nightTheme);
        }
        setContentView(R.layout.activity_companynum);
        // From API 19 the status and navigation bars are translucent, so content draws under them;
        // adjustTitleBarPadding offsets the tab bar to match.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("company_broadcast");
        registerReceiver(receiver, filter);
        // initViews must run before initData, because initData sets listeners on the list view it
        // looks up.
        initViews();
        initData();
    }

    /**
     * 获取控件对象
     */
    private void initViews() {
        listContainer = (RelativeLayout) findViewById(R.id.company_rl_list);
        progressBar = findViewById(R.id.company_progressbar);
        networkView = (View) findViewById(R.id.company_network);
        refreshNetText = (TextView) findViewById(R.id.tv_refresh_net);
        listView = (PullToZoomListView) findViewById(R.id.company_lv_list);
        backView = findViewById(R.id.company_toback);
        tabLayout = (RelativeLayout) findViewById(R.id.company_rl_tab);
        topBarBg = (LinearLayout) findViewById(R.id.company_ll_topbar_bg);
        attentionView = (TextView) findViewById(R.id.company_tv_attention);
        tabTextView = (TextView) findViewById(R.id.company_tv_tab);

        // The header layout is inflated without a parent and given to the list along with its
        // background ImageView; its name, description and logo views are filled later by
        // bindCompanyInfo.
        View view = View.inflate(this, R.layout.pull_list_headerview, null);
        headerBgImage = (ImageView) view.findViewById(R.id.header_image_bg);
        logoImage = (ImageView) view.findViewById(R.id.img_logo);
        companyNameView = (TextView) view.findViewById(R.id.tv_company);
        describeView = (TextView) view.findViewById(R.id.tv_describe);
        listView.setHeaderImageView(view, headerBgImage);

        // Starts in the loading state: the list container is hidden and the progress bar is shown
        // until something switches state.
        setCurrentState(State.ON_LOADING);
        adjustTitleBarPadding();
        getWindowsPixels();
        handler = new CompanyHandler();
        attentionView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Caches the screen size in pixels; screenWidth drives the thumbnail size in
     * ArticleAdapter.getView.
     */
    public void getWindowsPixels() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;// 手机屏幕的宽度
        screenHeight = dm.heightPixels;// 手机屏幕的高度;
    }

    /**
     * 初始化数据
     */

    private void initData() {
        application = (BaseApplication) getApplication();
        httpClient = new HttpUtils();
        gson = new Gson();
        Intent intent = getIntent();
        corpPid = intent.getStringExtra("corppid");
        channelId = intent.getStringExtra("channelid");
        // Login info has to load first, because loadCompanyInfo puts userId into its request body.
        loadLoginInfo();
        loadCompanyInfo();

        listView.setOnScrollListener(new HeaderScrollListener(this));
        listView.setOnItemClickListener(this);
        // Pull-to-load starts enabled; bindArticleList switches it off when the first page comes
        // back short.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new LoadMoreListener(this));
    }

    /**
     * Reads the login_info table. If it has several rows the last one wins; if it has none, the
     * three user fields stay null.
     */
    private void loadLoginInfo() {
        LoginDbHelper openHelper = new LoginDbHelper(getApplicationContext());
        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor cursor = database.query("login_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
            userNick = cursor.getString(cursor.getColumnIndex("usernick"));
            userPic = cursor.getString(cursor.getColumnIndex("userportrait"));
        }
        LogUtils.i(TAG, "mUserId :" + userId + " mUserNick : " + userNick + "mUserPic :" + userPic);
        cursor.close();
        database.close();
    }

    /**
     * Posts userid, appid and corppid as a UTF-8 JSON body, with the stored token as a bearer
     * header; CompanyInfoCallback is given this activity for the response.
     */
    final void loadCompanyInfo() {
        String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> requests = new HashMap<>();
        requests.put("userid", userId);
        requests.put("appid", "YOUR_APP_ID");
        requests.put("corppid", corpPid);
        JSONObject requestJson = new JSONObject(requests);
        try {
            StringEntity body = new StringEntity(requestJson.toString(), "UTF-8");
            params.setBodyEntity(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, requestJson.toString());
        httpClient.send(HttpRequest.HttpMethod.POST, "http://api.example/api/corp/singlecorpinfo", params, new CompanyInfoCallback(this));
    }

    /**
     * Parses the corp info, shows the subscription state, name and description, and loads the
     * logo. It requests page 1 of the articles last, so the list loads only after the corp info is
     * bound.
     */
    void bindCompanyInfo(String jsonString) {
        companyInfo = gson.fromJson(jsonString, CompanyPersonInfoBean.class);
        // 用户是否关注该企业号
        subscribed = companyInfo.subscribe;
        // Passing false sends a subscribe or unsubscribe request that matches the server's flag,
        // if requestAllowed is still true, rather than only restyling the button.
        setAttentionState(subscribed, false);
        tabTextView.setText(companyInfo.corpname);
        companyNameView.setText(companyInfo.corpname);
        describeView.setText(companyInfo.corpdesc);
        // Without a logo URL the bundled drawable is shown and also decoded into loadingBitmap for
        // the list header image; that bitmap is recycled in onDestroy.
        if (companyInfo.corplogo != null && !TextUtils.isEmpty(companyInfo.corplogo)) {
            application.imageLoader.displayImage(companyInfo.corplogo, logoImage, application.displayImageOptions);
            // With a logo URL the app's image loader fills the logo view, while LoadLogoRunnable
            // runs on a new thread with this activity.
            new Thread(new LoadLogoRunnable(this)).start();
        } else {
            logoImage.setImageResource(R.drawable.loding);
            loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loding);
            listView.setImageIndistrinTo(this, loadingBitmap);
        }
        loadArticles(false);
    }

    /**
     * Builds the same body as loadCompanyInfo plus pageindex and pagesize. loadMore selects
     * pageIndex, otherwise page 1, and the flag is handed on to CompanyListCallback.
     */
    void loadArticles(boolean loadMore) {
        String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> requests = new HashMap<>();
        requests.put("userid", userId);
        requests.put("appid", "YOUR_APP_ID");
        requests.put("corppid", corpPid);
        if (loadMore) {
            requests.put("pageindex", String.valueOf(pageIndex));
            requests.put("pagesize", String.valueOf(pageSize));
        } else {
            requests.put("pageindex", "1");
            requests.put("pagesize", String.valueOf(pageSize));
        }
        JSONObject requestJson = new JSONObject(requests);
        try {
            StringEntity body = new StringEntity(requestJson.toString(), "UTF-8");
            params.setBodyEntity(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, requestJson.toString());
        httpClient.send(HttpRequest.HttpMethod.POST, "http://api.example/api/corp/channelarticlelist",
                params, new CompanyListCallback(this, loadMore));
    }

    /**
     * Parses one page of articles. For a later page the items are appended and the existing
     * adapter is notified; the null check covers a later page arriving before a first page has
     * created an adapter.
     */
    final void bindArticleList(String result, boolean isLoadMore) {
        CompanyPersonInfoListBean bean = gson.fromJson(result, CompanyPersonInfoListBean.class);
        if (isLoadMore) {
            corpList.addAll(bean.corplist);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // The first page replaces the list and gets a new adapter. For example, 12 items with
            // pageSize 20 means nothing more exists, so pull-to-load is disabled.
            corpList = bean.corplist;
            adapter = new ArticleAdapter();
            listView.setAdapter(adapter);
            if (corpList.size() < pageSize) {
                listView.setPullLoadEnable(false);
            }
            // Colour 0 is fully transparent, so the top bar shows the header beneath it.
            topBarBg.setBackgroundColor(0);
            attentionView.setSelected(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean itemOnClickEable = listView.getItemOnClickEable();
        LogUtils.i(TAG, itemOnClickEable + "companynum" );
        if (position == 0) {

        } else {
            if (itemOnClickEable) {
                String companyId = corpList.get(position - 1).articleid;
                Intent intent = new Intent(getApplicationContext(), CompanyDetailActivity.class);
                // CompanyDetailActivity gets the article id under "company_info"; "company_id" and
                // "extra_company_from_company" carry boolean flags.
                intent.putExtra("company_id", true);
                intent.putExtra("company_info", companyId);
                intent.putExtra("extra_company_from_company", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
            }
        }
    }

    /**
     * 设置当前页面状态
     */
    public void setCurrentState(CompanyNumActivity.State state) {
        switch (state.getEnumValue()) {
            case 0:// 显示listView
                listContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                networkView.setVisibility(View.GONE);
                break;
            case 1:// 显示数据加载中
                listContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                networkView.setVisibility(View.GONE);
                break;
            case 2:// 显示没网
                listContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                networkView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 为沉浸式状态栏设置间距
     */
    private void adjustTitleBarPadding() {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the system dimension is missing, so statusBarHeight stays 0
        // and no offset is added.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // With translucent bars the tab is pushed down by the status bar height and the background
        // spans both: a 72 px status bar and a 120 px tab give a 192 px background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置tab位置及实际高度
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, statusBarHeight, 0, 0);
            tabLayout.setLayoutParams(params);
            // measure(0, 0) passes unspecified specs, so the tab has a measured height before the
            // first layout pass.
            tabLayout.measure(0, 0);

            ViewGroup.LayoutParams layoutParams = topBarBg.getLayoutParams();
            layoutParams.height = statusBarHeight + tabLayout.getMeasuredHeight();
            topBarBg.setLayoutParams(layoutParams);
            backgroundHeight = layoutParams.height;
            attentionView.setSelected(true);
            LogUtils.i(TAG, "背景高度：" + backgroundHeight + "   ----  ");
        } else {
            // Without translucent bars the tab sits at the top and the background is only as tall
            // as the tab. backgroundHeight still adds the status bar, so with the same numbers the
            // view is 120 px and backgroundHeight is 192.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            tabLayout.setLayoutParams(params);
            tabLayout.measure(0, 0);

            ViewGroup.LayoutParams layoutParams = topBarBg.getLayoutParams();
            layoutParams.height = tabLayout.getMeasuredHeight();
            topBarBg.setLayoutParams(layoutParams);
            backgroundHeight = statusBarHeight + layoutParams.height;
            attentionView.setSelected(true);
            LogUtils.i(TAG, "背景高度：" + backgroundHeight + "   ----  ");
        }
    }

    @Override
    public void onClick(View v) {
        //退出
        if (v.getId() == R.id.company_toback) {
            finish();
            overridePendingTransition(R.anim.finishcome_activity_animation, R.anim.finishout_activity_animation);
        }
        if (v.getId() == R.id.company_tv_attention) {
            subscribed = !subscribed;
            setAttentionState(subscribed, false);
        }
    }

    /**
     * Gate for subscription requests: it is cleared just before a request is sent, so later calls
     * on the request path send nothing until it is true again.
     */
    boolean requestAllowed = true;

    /**
     * With isViewChange true it only sets subscribed and restyles the button as subscribed or not.
     * With false it sends one request for the given state if requestAllowed is set, and leaves the
     * button and flag as they are.
     */
    public void setAttentionState(final boolean attention, boolean isViewChange) {
        if (isViewChange) {
            //点击支持视图跳变
            if (attention) {
                subscribed = true;
                attentionView.setBackgroundResource(R.drawable.selector_company_hasattention);
                attentionView.setTextColor(Color.parseColor("#77000000"));
                attentionView.setText("已关注");
            } else {
                subscribed = false;
                attentionView.setBackgroundResource(R.drawable.selector_company_attention);
                if (useWhiteText) {
                    attentionView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    attentionView.setTextColor(getResources().getColor(R.color.maincolor));
                }
                attentionView.setText("  关注  ");
            }
        } else {
            if (attention) {
                if (requestAllowed) {
                    requestAllowed = false;
                    requestSubscribe(true);
                }
            } else {
                if (requestAllowed) {
                    requestAllowed = false;
                    requestSubscribe(false);
                }
            }
        }
    }

    /**
     * Picks the add or the delete subscription endpoint from attention and posts the same userid,
     * appid and corppid body; CompanyNumAttentionCallback receives the flag.
     */
    final void requestSubscribe(final boolean attention) {
        String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
        String url;
        if (attention) {
            url = "http://api.example/api/corp/addsubscribecorp";
        } else {
            url = "http://api.example/api/corp/delsubscribecorp";
        }
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> requests = new HashMap<>();
        requests.put("userid", userId);
        requests.put("appid", "YOUR_APP_ID");
        requests.put("corppid", corpPid);
        JSONObject requestJson = new JSONObject(requests);
        try {
            StringEntity body = new StringEntity(requestJson.toString(), "UTF-8");
            params.setBodyEntity(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, requestJson.toString());
        httpClient.send(HttpRequest.HttpMethod.POST, url, params,
                new CompanyNumAttentionCallback(this, attention));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the close animation; false is returned for every key, so the event is
        // reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.finishcome_activity_animation, R.anim.finishout_activity_animation);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // loadingBitmap is decoded only when the corp has no logo, hence the null check.
        if (loadingBitmap != null) {
            loadingBitmap.recycle();
        }
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Rows are read straight from corpList. getItem and getItemId return null and 0, so callers
     * index corpList themselves, as onItemClick does.
     */
    class ArticleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (corpList != null) ? corpList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A ViewHolder stored in the row's tag lets recycled rows skip the findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(CompanyNumActivity.this, R.layout.item_company_list, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.item_company_img_pic);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_company_tv_title);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_company_tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(corpList.get(position).articletitle);
            viewHolder.time.setText(DateUtils.getTimeFormatText(corpList.get(position).timedt));
            String mPicUrl = corpList.get(position).coverurl;
            if (mPicUrl != null && !TextUtils.isEmpty(mPicUrl)) {
                int paddingLeft = listView.getPaddingLeft();
                int paddingRight = listView.getPaddingRight();
                application.imageLoader.displayImage(mPicUrl, viewHolder.image, application.displayImageOptions);
                ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
                // Three thumbnails fit across the list minus 30 px. With a 1080 px screen and no
                // padding the width is (1080 − 30) / 3 = 350, and the height is 350 × 10 / 16 =
                // 218 after integer division.
                params.width = (screenWidth - paddingLeft - paddingRight - 30) / 3;
                params.height = (params.width * 10) / 16;
                viewHolder.image.setLayoutParams(params);
            } else {
                // Rows without a cover show the bundled drawable and keep the size the layout gave
                // them or the size a recycled row already had.
                viewHolder.image.setImageResource(R.drawable.loding);
            }
            return convertView;
        }
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView time;
    }

    class CompanyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    }
}
