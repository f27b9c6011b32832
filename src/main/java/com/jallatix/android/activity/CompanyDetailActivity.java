/*
 * Shows one company article and its comments, and lets the user comment, like, collect and share
 * it. onCreate reads the saved login from the local database, then requestArticleDetail posts the
 * article id; parseDetail turns the reply into detailBean, and showDetail starts the first comment
 * page, syncs the collect icon and loads the article page into a WebView with a JavaScript bridge.
 * Every request is a JSON POST carrying a bearer token from ConfigPrefs and the stored user id.
 * The toolbar, font and comment handlers do nothing until dataLoaded is set, which happens only
 * after detailBean exists. The comments list is shared by the adapter, the row click handlers and
 * onActivityResult, all of which index it by list position.
 */
package com.jallatix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean2.CompanyDetailBean;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.bean2.TextSizeBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.companyjs.CompanyJsBridge;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.android.utils.ShareInfoProvider;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;
import com.jallatix.android.view.CommentPopupWindow;
import com.jallatix.android.view.ItemFootView;
import com.jallatix.android.view.RoundedImageView;
import com.jallatix.android.view.ShareChoiceDialog;
import com.jallatix.android.view.TextSizePopupWindow;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL = "url";
    protected static final String TAG = "CompanyDetailActivity";
    /**
     * Static, so it holds the page address from the most recent setupWebView call across every
     * instance of this activity, not just this one.
     */
    public static String webPageUrl;
    @ViewInject(R.id.tab_iv_black)
    private ImageView backButton;
    @ViewInject(R.id.tab_iv_setting)
    private ImageView settingsButton;
    @ViewInject(R.id.tab_iv_menu)
    private ImageView menuButton;
    @ViewInject(R.id.tab_iv_query)
    private ImageView queryButton;
    @ViewInject(R.id.ll_news_webview)
    private LinearLayout webContainer;
    @ViewInject(R.id.detail_pb)
    LinearLayout loadingBar;
    @ViewInject(R.id.detail_pb)
    LinearLayout loadingLayout;
    private TextView titleView;
    private ImageView publishIcon;
    private RelativeLayout publishLayout;
    private ImageView collectIcon;
    private FrameLayout commentLayout;
    private FrameLayout collectLayout;
    private FrameLayout shareLayout;
    private Intent intent;
    /**
     * Null until parseDetail runs. Nearly every toolbar handler and request reads it, which is why
     * they are gated on dataLoaded.
     */
    CompanyDetailBean detailBean;
    String articleId;
    /**
     * Mirrors the server's iscollect flag when the detail arrives. Later toggles change
     * collectState only, not this field.
     */
    private boolean isCollected;
    private ItemFootView footView;
    /**
     * Read once in onCreate from the "theme_style" preference, defaulting to true; applyWebStyle
     * picks the page skin from it.
     */
    private boolean nightMode;
    private ArrayList<TextSizeBean> textSizes;
    private ImageView commentIcon;
    private BitmapUtils bitmapUtils;
    /**
     * Scratch fields written by CommentAdapter.getView for each row it binds, so after a layout
     * pass they hold the last row drawn.
     */
    private String commentTime;
    private String commentContent;
    private String commentPortrait;
    private String commentNick;
    private int commentCount;
    private String imageUrl;
    private String channelId;
    private boolean fromCompany;


    // WebView
    WebView webView;

    private WebSettings webSettings;

    String userId;
    String userNick;
    String userPortrait;

    /**
     * Set to this in onCreate; used wherever the activity is needed as a Context or as the owner
     * of popups and new activities.
     */
    CompanyDetailActivity activityRef;
    XListView commentListView;
    /**
     * Starts empty rather than null, so the adapter reports zero rows and click_pinglun shows its
     * toast before any page has loaded.
     */
    List<NewsCommentListBean.CommentList> comments = new ArrayList<NewsCommentListBean.CommentList>();
    TextSizePopupWindow textSizePopup;
    CommentPopupWindow commentInputPopup;
    CommentAdapter commentAdapter;
    TextView blankCommentView;
    private String companyInfo;

    public String platformName;
    private String sharePlatformCode;
    /**
     * Preference keys are built as a prefix plus the article id. For article "a1", the keys are
     * "keya1" for the boolean flag and "flagKeya1" for the 0/1 state.
     */
    final String collectKeyPrefix = "key";
    final String collectFlagKeyPrefix="flagKey";
    /**
     * 0 means not collected, 1 means collected. click_shoucang switches on this value, and the
     * value is flipped before the server answers.
     */
    int collectState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before setContentView, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activityRef = this;
        setContentView(R.layout.activity_news_detail);
        nightMode = ConfigPrefs.getBoolean(activityRef, "theme_style", true);
        // The handler is registered with the application so that a message with what == 1 from
        // outside this activity can start shareRequest.
        MessageHandler messageHandler = new MessageHandler();
        ((BaseApplication) getApplication()).setHandler(messageHandler);
        // Injection has to follow setContentView so the annotated views exist; initViews
        // dereferences backButton and the other injected fields right after.
        ViewUtils.inject(this);
        initViews();
        initData();
    }

    private void initViews() {
        // Only the settings button gets this activity as its click listener, so onClick below
        // fires only for the text-size button.
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        queryButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.VISIBLE);
        //监听事件
        settingsButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tab_tv_title);
        commentListView = (XListView) findViewById(R.id.lv_comment);
        // The inflated layout becomes the list header, so the article area scrolls together with
        // the comment rows under it.
        View view = View.inflate(this, R.layout.new_webview, null);
        commentIcon = (ImageView) view.findViewById(R.id.img_comment_icon);
        setCommentIcon();
        // This second injection pass resolves annotated fields against the header view rather than
        // the activity window, so ids that exist only in the inflated layout can also be bound.
        ViewUtils.inject(this, view);
        commentListView.addHeaderView(view);
        // Pull-to-refresh is off and pull-to-load is on, so the list only grows downward; the
        // listener receives this activity to act on.
        commentListView.setPullRefreshEnable(false);
        commentListView.setPullLoadEnable(true);
        commentListView.setXListViewListener(new CompanyDetailRefreshListener(this));
        footView = new ItemFootView(this);
        // 底部工具栏控件
        publishIcon = (ImageView) findViewById(R.id.tool_iv_fabiao);
        collectIcon = (ImageView) findViewById(R.id.tool_iv_shoucang);
        publishLayout = (RelativeLayout) findViewById(R.id.tool_rl_fabiao);
        commentLayout = (FrameLayout) findViewById(R.id.tool_fl_pinglun);
        collectLayout = (FrameLayout) findViewById(R.id.tool_fl_shoucang);
        shareLayout = (FrameLayout) findViewById(R.id.tool_fl_fenxiang);
        blankCommentView = (TextView) findViewById(R.id.tv_blank_comment);
        blankCommentView.setVisibility(View.GONE);
        bitmapUtils = new BitmapUtils(this);
        // Cached here because initData reads all of its extras from this field.
        intent = getIntent();
    }


    /**
     * 点击非editText,关闭输入法
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager m = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Only ACTION_DOWN hides the keyboard, and only when a focused view with a window token
        // exists. Touches consumed by child views never reach this method.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void initData() {
        titleView.setText(getResources().getString(R.string.news_detail));
        loadLoginInfo();
        // The "company_info" extra is used as the article id passed to requestArticleDetail.
        companyInfo = intent.getStringExtra("company_info");
        channelId = intent.getStringExtra("company_channel_id");
        // The "company_id" extra is read as a boolean and is only logged.
        boolean isAttent = intent.getBooleanExtra("company_id", false);
        fromCompany = intent.getBooleanExtra("extra_company_from_company", false);
        LogUtils.i(TAG, "getStringExtranewsid---" + companyInfo);
        LogUtils.i(TAG, "getStringExtranewsid---" + isAttent);
        requestArticleDetail(companyInfo);
        footView.setOnloadMoreListener(new FootLoadMoreListener(this));
    }

    private void loadLoginInfo() {
        LoginDbHelper loginHelper = new LoginDbHelper(getApplicationContext());
        SQLiteDatabase db = loginHelper.getReadableDatabase();
        Cursor c = db.query("login_info", null, null, null, null, null, null);
        // Every row is visited and each one overwrites the fields, so the last row wins. With an
        // empty table the three user fields keep their previous values, which are null on first
        // load.
        while (c.moveToNext()) {
            userId = c.getString(c.getColumnIndex("userid"));
            userNick = c.getString(c.getColumnIndex("usernick"));
            userPortrait = c.getString(c.getColumnIndex("userportrait"));
        }
        LogUtils.i(TAG, "mUserId :" + userId + " mUserNick : " + userNick + "mUserPic :" + userPortrait);
        // The cursor is closed before the database it came from.
        c.close();
        db.close();
    }

    /**
     * Builds the JSON body {userid, appid, articleid}, wraps it as a UTF-8 StringEntity and posts
     * it. The reply goes to SingleNewsInfoCallback, which is built with this activity. The other
     * request methods below follow the same pattern with different fields and callbacks.
     */
    final void requestArticleDetail(String articleID) {
        articleId = articleID;
        String token = ConfigPrefs.getString(this, "token", null);
        // 将数据存入JSONObject中
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is read fresh on every request, so a login made after onCreate is picked up
        // without restarting this screen.
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("articleid", articleId);
        JSONObject jsonObject = new JSONObject(map);
        LogUtils.i(TAG, "传递过来的 单个ID : " + userId + "---" + articleID);
        try {
            // UnsupportedEncodingException can only come from an unknown charset name. If it were
            // thrown, the request would still be sent, without a body.
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/singlearticleinfo", params, new SingleNewsInfoCallback(this));
    }

    /**
     * Parses the detail reply with Gson, then renders it. dataLoaded is set only after showDetail
     * returns, so if parsing or rendering throws, the toolbar stays inert.
     */
    final void parseDetail(String data) {
        Gson gson = new Gson();
        detailBean = gson.fromJson(data, CompanyDetailBean.class);
        showDetail();
        dataLoaded = true;
    }

    private void showDetail() {
        // The first comment page is requested before the web page loads, so the two requests run
        // at the same time.
        loadFirstCommentPage();
        // 收藏状态
        isCollected = detailBean.iscollect;
        // Seeds the collect toggle from the server, so the first tap on the collect button does
        // the opposite of what the server reported.
        if (detailBean.iscollect) {
            collectState = 1;
        } else {
            collectState = 0;
        }
        if (isCollected) {
            // 收藏
            setCollectIcon();
        } else {
            // 未收藏
            collectIcon.setImageResource(R.drawable.comment_collect_normal);
        }
        setupWebView();
    }

    private void setupWebView() {
        commentListView.setVisibility(View.GONE);
        webPageUrl = detailBean.readurl;
        LogUtils.i(TAG, "WebView　URL: " + webPageUrl);
        // The WebView is created and added to webContainer only once; a later call reuses it and
        // loads the new address into it.
        if (webView == null) {
            webView = new WebView(activityRef);
            webContainer.addView(webView);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled because the page is driven through the
        // "objMutual" bridge and the jsObject calls in applyWebStyle.
        webSettings.setJavaScriptEnabled(true);  // 设置支持JavaScript
        webSettings.setLoadWithOverviewMode(true); // 设置WebView是否使用预览模式加载界面。
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // The bridge gets the user id, channel id, company id and WebView, so page scripts can act
        // for the current user in this channel.
        webView.addJavascriptInterface(new CompanyJsBridge(this, userId, channelId, detailBean.corppid, webView, fromCompany), "objMutual");
        webView.loadUrl(webPageUrl);
        LogUtils.i(TAG, webPageUrl.trim());
        webView.setWebViewClient(new CompanyWebViewClient(this));
        webView.setWebChromeClient(new CompanyChromeClient(this));
    }

    @Override
    public void onClick(View v) {
        // Opens the text-size popup once the detail is loaded. Its buttons report back to
        // itemActionListener.
        if (dataLoaded) {
            textSizePopup = new TextSizePopupWindow(CompanyDetailActivity.this, itemActionListener);
            textSizePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    @OnClick(R.id.tab_iv_black)
    public void clickBack(View view) {
        finish();
        // The right-slide transition must follow finish() to replace the default exit animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    @OnClick(R.id.tool_fl_pinglun)
    public void click_pinglun(View view) {
        if (dataLoaded) {
            // Both a null and an empty list count as having no comments.
            if (comments == null || comments.size() == 0) {
                ToastHelper.showShort(getApplicationContext(), "暂时没有评论 ");
            } else {
                LogUtils.i(TAG, "点击回到评论");
                // Alternates the list selection: the first tap goes to position 2, the next to 1,
                // then 2 again, because commentScrollToggle starts true and flips on every tap.
                if (commentScrollToggle) {
                    commentListView.setSelection(2);
                    commentScrollToggle = false;
                } else if (!commentScrollToggle) {
                    commentListView.setSelection(1);
                    commentScrollToggle = true;
                }
            }
        }
    }

    boolean commentScrollToggle = true;

    @OnClick(R.id.tool_fl_shoucang)
    public void click_shoucang(View view) {
        if (dataLoaded) {
            // Optimistic toggle: the icon, collectState and both preference keys change before the
            // server replies, whatever the callback later reports.
            switch (collectState) {
                case 0:
                    //未收藏---》》收藏
                    setCollectIcon();
                    addCollect();
                    collectState=1;
                    ConfigPrefs.setBoolean(this,collectKeyPrefix+detailBean.articleid,true);
                    ConfigPrefs.setInt(this,collectFlagKeyPrefix+detailBean.articleid,collectState);
                    break;
                case 1:
                    //收藏---》》未收藏
                    collectIcon.setImageResource(R.drawable.comment_collect_normal);
                    cancelCollect();
                    collectState = 0;
                    ConfigPrefs.setBoolean(this,collectKeyPrefix+detailBean.articleid,false);
                    ConfigPrefs.setInt(this,collectFlagKeyPrefix+detailBean.articleid,collectState);
                    break;
            }
        }
    }

    /**
     * Same body as addCollect ({userid, appid, articleid}) but posted to the delete endpoint, with
     * CancelCallback handling the reply.
     */
    final void cancelCollect() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("articleid", detailBean.articleid);
        JSONObject jsonObject = new JSONObject(map);
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/delarticlecollect", params, new CancelCallback(this));
    }

    /**
     * Posts the collect request for detailBean.articleid; CollectRequestCallback handles the
     * reply.
     */
    final void addCollect() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("articleid", detailBean.articleid);
        JSONObject jsonObject = new JSONObject(map);
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/addarticlecollect", params, new CollectRequestCallback(this));
    }


    @OnClick(R.id.tool_fl_fenxiang)
    public void click_fenxiang(View view) {
        if (dataLoaded) {
            // Sets the "fenxiang" preference flag before the dialog opens.
            ConfigPrefs.setBoolean(activityRef, "fenxiang", true);
            String content = null;
            String title = detailBean.articletitle;
            // An empty cover address becomes null rather than "", so the share dialog gets no
            // image at all.
            if (StringUtils.isEmpty(detailBean.coverurl)) {
                imageUrl = null;
            } else {
                imageUrl = detailBean.coverurl;
            }
            content = detailBean.articleorigin;
            LogUtils.i(TAG, "title:" + title);
            LogUtils.i(TAG, "content:" + content);
            LogUtils.i(TAG, "mImageUrl:" + imageUrl);
            LogUtils.i(TAG, "mUrl:" + webPageUrl);
            // The dialog shares detailBean.shareurl; webPageUrl above is only logged.
            ShareChoiceDialog dialog = new ShareChoiceDialog(this, ShareInfoProvider.getShareInfo(), title, content, imageUrl, detailBean.shareurl);
            dialog.show();
        }
    }

    @OnClick(R.id.tool_rl_fabiao)
    public void click_fabiao(View view) {
        if (dataLoaded) {
            // Not logged in: the login screen opens in a new task and loginPending is set. The
            // next tap after login first reloads the user from the database, so the comment
            // carries the new user id.
            if (!LoginPrefs.getBoolean(getApplicationContext(), "login")) {
                Intent intent = new Intent(getApplicationContext(),
                        SelectLoginActivity.class);
                intent.putExtra("newsTag", "newsTag");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                loginPending = true;
            } else {
                //弹出评论输入框
                if (loginPending) {
                    loadLoginInfo();
                    loginPending = false;
                }
                commentInputPopup = new CommentPopupWindow(this, itemActionListener);
                commentInputPopup.setFocusable(true);
                // ADJUST_RESIZE shrinks the window for the keyboard, which keeps the comment popup
                // at the bottom visible above it.
                commentInputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                commentInputPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 triggers a share report; any other message is passed straight to the
            // base class.
            switch (msg.what) {
                case 1:
                    LogUtils.i(TAG, "SHARESDK_REQUEST ----------发送请求---------------");
                    shareRequest();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Maps the platform name saved under "sharesdk_way" to the numeric code the server expects. A
     * missing or unknown name leaves the code at "0", and no request is sent.
     */
    public void shareRequest() {
        platformName = ConfigPrefs.getString(activityRef, "sharesdk_way", "0");
        sharePlatformCode = "0";
        if ("SinaWeibo".equals(platformName)) {
            sharePlatformCode = "6";
        } else if ("TencentWeibo".equals(platformName)) {
            sharePlatformCode = "7";
        } else if ("QZone".equals(platformName)) {
            sharePlatformCode = "2";
        } else if ("Wechat".equals(platformName)) {
            sharePlatformCode = "4";
        } else if ("WechatMoments".equals(platformName)) {
            sharePlatformCode = "3";
        } else if ("WechatFavorite".equals(platformName)) {
            sharePlatformCode = "5";
        } else if ("QQ".equals(platformName)) {
            sharePlatformCode = "1";
        } else if ("Renren".equals(platformName)) {
            sharePlatformCode = "8";
        } else if ("Email".equals(platformName)) {
            sharePlatformCode = "10";
        } else if ("ShortMessage".equals(platformName)) {
            sharePlatformCode = "9";
        }
        LogUtils.i(TAG, platformName + "   --- sharePlatform------ " + sharePlatformCode);
        // The request is skipped for code "0", so only recognised platforms are reported. The body
        // adds shareno to the usual fields.
        if (!sharePlatformCode.equals("0")) {
            HttpUtils utils = new HttpUtils();
            // 将数据存入JSONObject中
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userId);
            map.put("appid", "YOUR_APP_ID");
            map.put("articleid", detailBean.articleid);
            map.put("shareno", sharePlatformCode);
            JSONObject jsonObject = new JSONObject(map);
            try {
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/addarticleshare", params, new ShareCallback(this));
        }
    }

    /**
     * popupWindow相关按钮点击事件处理方法
     */
    private View.OnClickListener itemActionListener = new ItemActionListener();

    /**
     * One listener serves both popups: the four font buttons belong to the text-size popup, and
     * btn_fabiao belongs to the comment popup.
     */
    class ItemActionListener implements View.OnClickListener {
        final CompanyDetailActivity activity = CompanyDetailActivity.this;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each font case saves a size name under "ZHITI", saves the button id through
                // applyTextSize and then pushes the style to the page. So the choice takes effect
                // at once and also persists.
                case R.id.rb_font_size_xiao:
                    ConfigPrefs.setString(activityRef, "ZHITI", "xiao");
                    applyTextSize(v);
                    applyWebStyle();
                    break;

                case R.id.rb_font_size_zhong:
                    ConfigPrefs.setString(activityRef, "ZHITI", "zhong");
                    applyTextSize(v);
                    applyWebStyle();
                    break;

                case R.id.rb_font_size_da:
                    ConfigPrefs.setString(activityRef, "ZHITI", "da");
                    applyTextSize(v);
                    applyWebStyle();
                    break;

                case R.id.rb_font_size_teda:
                    ConfigPrefs.setString(activityRef, "ZHITI", "teda");
                    applyTextSize(v);
                    applyWebStyle();
                    break;

                case R.id.btn_fabiao:
                    ConfigPrefs.getString(getApplicationContext(), "nickname");
                    // Reads the comment popup's text field, so this case assumes commentInputPopup
                    // was already created by click_fabiao.
                    String content = commentInputPopup.commentEdit.getText().toString().trim();
                    LogUtils.i(TAG, "pinglun_text:" + content);
                    // A comment that is empty after trimming only gets a toast and is never sent.
                    if (StringUtils.isEmpty(content)) {
                        ToastHelper.showShort(getApplicationContext(), "评论不能为空");
                    } else {
                        postComment(content);
                    }
                    break;
            }
        }

        /**
         * commentpid is sent as an empty string. The callback receives the text, so it has the
         * posted content without reading the popup again.
         */
        void postComment(String commentText) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userId);
            map.put("appid", "YOUR_APP_ID");
            map.put("articleid", detailBean.articleid);
            map.put("commentpid", "");
            map.put("commentcontent", commentText);
            JSONObject jsonObject = new JSONObject(map);
            try {
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/addusercomment", params, new SubmitCommentCallback(this, commentText));
        }

        // 存储正文字号大小,并改完后直接生效
        private void applyTextSize(View view) {
            view.setBackgroundResource(R.drawable.bg_choice_btn_checked);
            // The button's resource id itself is what gets saved; applyWebStyle later switches on
            // this saved id to choose the page font size.
            ConfigPrefs.setLong(getApplicationContext(), "text_size", view.getId());
            // Uses the text-size popup field, so the font buttons must come from the popup opened
            // in onClick.
            textSizePopup.dismiss();
        }
    }

    /**
     * Drives the loaded page through javascript: URLs that call jsObject.setSkinMode and
     * jsObject.setFontSize. When nightMode is false it sends NIGHT_02, and when true it sends
     * DAY_01.
     */
    final void applyWebStyle() {
        // 正文
        if (!nightMode) {
            webView.loadUrl("javascript:jsObject.setSkinMode("
                    + NewConstants.ThemeWebStyle.NIGHT_02.getEnumValue() + ")");
        } else {
            webView.loadUrl("javascript:jsObject.setSkinMode("
                    + NewConstants.ThemeWebStyle.DAY_01.getEnumValue() + ")");
        }
        // With no saved choice, the medium button id is the default. A saved id matching none of
        // the four cases sends no font call.
        long choice = ConfigPrefs.getLong(getApplicationContext(), "text_size", R.id.rb_font_size_zhong);
        switch ((int) choice) {
            case R.id.rb_font_size_xiao:
                webView.loadUrl("javascript:jsObject.setFontSize(" + NewConstants.ThemeWebTextSize.LAYOUT_01.getEnumValue() + ")");
                break;

            case R.id.rb_font_size_zhong:
                webView.loadUrl("javascript:jsObject.setFontSize(" + NewConstants.ThemeWebTextSize.LAYOUT_02.getEnumValue() + ")");
                break;

            case R.id.rb_font_size_da:
                webView.loadUrl("javascript:jsObject.setFontSize(" + NewConstants.ThemeWebTextSize.LAYOUT_03.getEnumValue() + ")");
                break;

            case R.id.rb_font_size_teda:
                webView.loadUrl("javascript:jsObject.setFontSize(" + NewConstants.ThemeWebTextSize.LAYOUT_04.getEnumValue() + ")");
                break;

        }
    }

    /**
     * Installs a fresh adapter on every call, then requests page "1" of top-level comments
     * (commentpid empty) with pageSize rows. LoadCommentsCallback handles the reply.
     */
    final void loadFirstCommentPage() {
        commentAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("articleid", detailBean.articleid);
        map.put("commentpid", "");
        map.put("pageindex", "1");
        map.put("pagesize", pageSize);
        JSONObject jsonObject = new JSONObject(map);
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/articlecommentlist", params, new LoadCommentsCallback(this));
    }

    /**
     * Draws rows straight from the activity's comments list. Its scratch counters and holder are
     * fields, so they hold only the values for the row currently being bound.
     */
    class CommentAdapter extends BaseAdapter {
        final CompanyDetailActivity activity = CompanyDetailActivity.this;
        private int replyCount;
        private int goodUpCount;
        private CommentViewHolder holder;

        @Override
        public int getCount() {
            // Null-safe, so the adapter can be attached before any comments arrive.
            return comments != null ? comments.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return comments != null ? comments.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: a new row view stores its holder in the view tag, and a
            // recycled row gets it back from there, which avoids repeated findViewById calls.
            holder = null;
            if (convertView == null) {
                convertView = View.inflate(CompanyDetailActivity.this, R.layout.item_comment, null);
                holder = new CommentViewHolder();
                convertView.setTag(holder);
                holder.avatar = (RoundedImageView) convertView.findViewById(R.id.item_pinglun_iv_pic);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.item_pinglun_tv_nickname);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_pinglun_tv_content);
                holder.dateView = (TextView) convertView.findViewById(R.id.item_pinglun_tv_data);
                holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_pinglun_huifu);
                holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_pinglun_zan);
                holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_pinglun_zan);
                holder.likeCountView = (TextView) convertView.findViewById(R.id.tv_pinglun_zanshu);
                holder.replyCountView = (TextView) convertView.findViewById(R.id.tv_pinglun_tiaoshu);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            NewsCommentListBean.CommentList commentList = comments.get(position);
            commentTime = commentList.timedt;
            commentContent = commentList.commentcontent;
            commentPortrait = commentList.userportrait;
            commentNick = commentList.usernick;
            goodUpCount = commentList.goodupcount;
            replyCount = commentList.replycount;
            holder.nicknameView.setText(commentNick);
            holder.contentView.setText(commentContent);
            // The raw timedt value is converted by DateUtils.changeDateTime and then formatted by
            // DateUtils.ToDateTime for display.
            holder.dateView.setText(DateUtils.ToDateTime(DateUtils.changeDateTime(commentTime)));
            holder.likeCountView.setText("" + goodUpCount);
            holder.replyCountView.setText("" + replyCount);
            // The filled or empty like icon is chosen from isgoodup, which COrder sets locally
            // before the server confirms.
            if (comments.get(position).isgoodup) {
                holder.likeIcon.setImageResource(R.drawable.comment_list_goodp);
            } else {
                holder.likeIcon.setImageResource(R.drawable.comment_list_goodn);
            }
            // An empty portrait shows the default head as the background; otherwise BitmapUtils
            // loads the image from the portrait address.
            if (StringUtils.isEmpty(commentPortrait)) {
                holder.avatar.setBackgroundResource(R.drawable.big_head);
            } else {
                bitmapUtils.display(holder.avatar, commentPortrait);
            }

            // A new listener is created for each bind, so every click carries the position the row
            // was last bound to.
            holder.replyLayout.setOnClickListener(new COrder(position));
            holder.likeLayout.setOnClickListener(new COrder(position));
            return convertView;
        }

        class COrder implements View.OnClickListener {
            final CommentAdapter adapter = CommentAdapter.this;
            public int position;

            public COrder(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Opens the reply screen with request code 1 and the position as a string.
                    // onActivityResult reads that position back to update the reply count of the
                    // same row.
                    case R.id.ll_pinglun_huifu:
                        NewsCommentListBean.CommentList commentList = comments.get(position);
                        Intent intent = new Intent(activityRef, CompanySecondPinglunActivity.class);
                        intent.putExtra("position", "" + position);
                        intent.putExtra("commentid", commentList.commentid);
                        intent.putExtra("usernick", commentList.usernick);
                        intent.putExtra("timedt", commentList.timedt);
                        intent.putExtra("commentcontent", commentList.commentcontent);
                        intent.putExtra("userportrait", commentList.userportrait);
                        intent.putExtra("coverurl", detailBean.coverurl);
                        intent.putExtra("extra_company_secondcoment", true);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.ll_pinglun_zan:
                        // Without a login, liking only opens the login screen; the like is not
                        // kept for later.
                        if (!LoginPrefs.getBoolean(getApplicationContext(), "login")) {
                            Intent intent1 = new Intent(getApplicationContext(),
                                    SelectLoginActivity.class);
                            intent1.putExtra("newsTag", "newsTag");
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            //网络请求添加点赞
                            NewsCommentListBean.CommentList pinglunList = comments.get(position);
                            String commentid = pinglunList.commentid;
                            int goodupcount = pinglunList.goodupcount;
                            // A comment already liked gets only a toast; there is no unlike path
                            // from this click.
                            if (pinglunList.isgoodup) { //点赞了
                                ToastHelper.showShort(getApplicationContext(), "已点赞");
                            } else  //未点赞
                            {
                                // Optimistic update: the row is marked liked and its count
                                // incremented before the request. For example, a count of 4 shows
                                // 5 after notifyDataSetChanged, while addGoodUp still receives the
                                // original 4.
                                comments.get(position).isgoodup = true;
                                comments.get(position).goodupcount = comments.get(position).goodupcount + 1;
                                // Reaches the icon and count views by walking a fixed child
                                // structure (LinearLayout, then RelativeLayout, then LinearLayout
                                // holding an ImageView and a TextView). A change to the
                                // item_comment layout would break these casts.
                                LinearLayout goodLayout = (LinearLayout) v;
                                RelativeLayout relativeLayout = (RelativeLayout) goodLayout.getChildAt(0);
                                LinearLayout layout = (LinearLayout) relativeLayout.getChildAt(0);
                                ImageView img = (ImageView) layout.getChildAt(0);
                                TextView txt = (TextView) layout.getChildAt(1);
                                addGoodUp(pinglunList, commentid, goodupcount, img, txt);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }

            /**
             * Posts {userid, appid, commentid} to the like endpoint. AddLikeCallback gets the
             * comment, its pre-increment count and the two row views, so it can work on the row
             * directly.
             */
            final void addGoodUp(NewsCommentListBean.CommentList pinglunList, String commentid, int goodupcount, ImageView img, TextView txt) {
                HttpUtils utils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userId);
                map.put("appid", "YOUR_APP_ID");
                map.put("commentid", pinglunList.commentid);
                JSONObject jsonObject = new JSONObject(map);
                try {
                    params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/addusercommentgoodup", params, new AddLikeCallback(this, pinglunList, commentid, goodupcount, img, txt));
            }

            private void cancelGoodUp(NewsCommentListBean.CommentList pinglun, String commentid, int goodupcount, ImageView img, TextView txt) {
                HttpUtils utils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userId);
                map.put("appid", "YOUR_APP_ID");
                map.put("commentid", pinglun.commentid);
                JSONObject jsonObject = new JSONObject(map);
                try {
                    params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/delusercommentgoodup", params, new DeleteLikeCallback(this));
            }
        }

        /**
         * Caches one row's views; getView stores it in the row view's tag so recycled rows skip
         * the lookups.
         */
        private class CommentViewHolder {
            RoundedImageView avatar;
            TextView nicknameView;
            TextView contentView;
            TextView dateView;
            LinearLayout replyLayout;
            LinearLayout likeLayout;
            ImageView likeIcon;
            TextView likeCountView;
            TextView replyCountView;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request code 1 comes from the reply screen opened by COrder. Both extras must be
        // non-empty strings before they are parsed.
        if (requestCode == 1) {
            String resultPosition = data.getStringExtra("position");
            String resultCount = data.getStringExtra("commentCount");
            LogUtils.i(TAG, "resultPosition:" + resultPosition);
            LogUtils.i(TAG, "resultCount:" + resultCount);
            if (!TextUtils.isEmpty(resultPosition) && !TextUtils.isEmpty(resultCount)) {
                // The position string indexes comments directly. For example, "3" with "7" sets
                // comments[3].replycount to 7, and the list is redrawn.
                NewsCommentListBean.CommentList pinglun = comments.get(Integer.parseInt(resultPosition));
                pinglun.replycount = Integer.parseInt(resultCount);
                LogUtils.i(TAG, "commentList.replycount:" + pinglun.replycount);
                commentAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through exitPage. The method returns false for every key and
        // never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return false;
    }

    private void exitPage() {
        // When "NEWSTAG" is set, the flag is cleared first so it applies only once, and then
        // MainUI is opened before this screen closes; otherwise the screen just closes with the
        // right-slide animation.
        if (ConfigPrefs.getBoolean(activityRef, "NEWSTAG")) {
            //跳转到newtab页面
            ConfigPrefs.setBoolean(getApplicationContext(), "NEWSTAG", false);
            Intent intent = new Intent(activityRef, MainUI.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Set when the comment button sends the user to log in; it tells the next comment tap to
     * reload the user from the database.
     */
    private boolean loginPending = false;
    /**
     * Starts at 2 because loadFirstCommentPage always requests page 1 itself; loadComments sends
     * whatever value this field holds.
     */
    int pageIndex = 2;
    /**
     * Kept as a string because it goes straight into the string map of the request body.
     */
    String pageSize = "20";
    /**
     * False until parseDetail finishes; the toolbar and settings handlers check it so that none of
     * them touch a null detailBean.
     */
    private boolean dataLoaded = false;

    /**
     * Requests the comment page at pageIndex with the same body as the first page, and
     * LoadMoreCommentsCallback handles the reply. detailBean must be set before this is called.
     */
    protected void loadComments() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("articleid", detailBean.articleid);
        map.put("commentpid", "");
        map.put("pageindex", String.valueOf(pageIndex));
        map.put("pagesize", pageSize);
        JSONObject jsonObject = new JSONObject(map);
        try {
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/api/corp/articlecommentlist", params, new LoadMoreCommentsCallback(this));
    }

    private void setCollectIcon() {
        // Styles 1 to 10 select the matching highlighted collect drawable; any other value falls
        // back to content_icon_channel01.
        switch (NewConstants.defaultColorStyle) {
            case 1:
                collectIcon.setImageResource(R.drawable.comment_collect_select01);
                break;
            case 2:
                collectIcon.setImageResource(R.drawable.comment_collect_select02);
                break;
            case 3:
                collectIcon.setImageResource(R.drawable.comment_collect_select03);
                break;
            case 4:
                collectIcon.setImageResource(R.drawable.comment_collect_select04);
                break;
            case 5:
                collectIcon.setImageResource(R.drawable.comment_collect_select05);
                break;
            case 6:
                collectIcon.setImageResource(R.drawable.comment_collect_select06);
                break;
            case 7:
                collectIcon.setImageResource(R.drawable.comment_collect_select07);
                break;
            case 8:
                collectIcon.setImageResource(R.drawable.comment_collect_select08);
                break;
            case 9:
                collectIcon.setImageResource(R.drawable.comment_collect_select09);
                break;
            case 10:
                collectIcon.setImageResource(R.drawable.comment_collect_select10);
                break;
            default:
                collectIcon.setImageResource(R.drawable.content_icon_channel01);
                break;
        }

    }

    private void setCommentIcon() {
        // Uses the same style numbering as setCollectIcon, but the fallback here is the style-1
        // comment icon.
        switch (NewConstants.defaultColorStyle) {
            case 1:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon01);
                break;
            case 2:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon02);
                break;
            case 3:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon03);
                break;
            case 4:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon04);
                break;
            case 5:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon05);
                break;
            case 6:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon06);
                break;
            case 7:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon07);
                break;
            case 8:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon08);
                break;
            case 9:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon09);
                break;
            case 10:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon10);
                break;
            default:
                commentIcon.setImageResource(R.drawable.detail_commentlist_icon01);
                break;
        }

    }


}
