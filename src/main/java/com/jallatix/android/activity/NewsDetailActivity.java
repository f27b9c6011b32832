/*
 * Shows one news article in a WebView that sits in the header of a paging comment list, with a
 * bottom toolbar for writing a comment, jumping to the comments, collecting and sharing. onCreate
 * injects the views, reads the logged-in user from the local login database, then posts the news
 * id taken from the launching intent. The parsed detail sets the collect icon, loads the web page
 * and requests the first comment page. Most actions build a JSON body of user id, app id and
 * target id, add a bearer token from preferences, and POST it with a callback object that receives
 * this activity. Toolbar actions do nothing until the detail has been bound.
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.bean2.NewsDetailInfoBean;
import com.jallatix.android.bean2.TextSizeBean;
import com.jallatix.android.channeldb.LoginDbHelper;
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

/**
 * 新闻的正文界面
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {


    public static final String URL_EXTRA = "url";
    protected static final String TAG = "NewsDetailActivity";
    //收藏key前缀
    final String collectKeyPrefix = "key";
    //收藏状态key前缀
    final String collectFlagKeyPrefix = "flagKey";

    /**
     * Static, so every instance shares it; each call to setupWebView overwrites it with the URL of
     * the article being shown.
     */
    public static String currentUrl;
    public String shareWay;

    //收藏状态
    int collectState = 0;
    /**
     * Decides which row click_pinglun scrolls to next; it flips on every tap, starting with the
     * jump to position 2.
     */
    boolean commentScrollToggle = true;
    private Intent intent;


    NewsDetailActivity activity;
    CommentAdapter commentAdapter;
    /**
     * Read from the "theme_style" preference with a default of true; applyWebStyle sends the
     * DAY_01 style when true and NIGHT_02 when false.
     */
    private boolean isNightTheme;
    private boolean isCollected;
    private String sharePlatformCode;
    private String coverImageUrl;
    private WebSettings webSettings;
    /**
     * Gate for every toolbar handler and the text-size popup; it only becomes true after
     * parseNewsDetail has bound the detail, so taps made earlier are ignored.
     */
    private boolean isDetailLoaded = false;
    /**
     * Parsed server response for the article; its newsid, rather than the raw intent extra, is
     * what comment, collect and share requests send.
     */
    NewsDetailInfoBean newsDetail;
    private FrameLayout collectLayout;
    private RelativeLayout publishLayout;
    private FrameLayout commentLayout;
    private ImageView publishIcon;
    private ImageView collectButton;
    private ImageView commentIcon;
    private FrameLayout collectIconLayout;
    private ArrayList<TextSizeBean> textSizeList;

    /**
     * Kept as a string because it goes straight into the JSON request maps; both the first page
     * and every later page ask for this many comments.
     */
    String pageSize = "20";
    String newsId;
    /**
     * Filled by loadUserInfo from the login table; they stay null when no row exists.
     */
    String userNick, userId, userPortrait;
    /**
     * 加载网页内容的容器
     */
    @ViewInject(R.id.ll_news_webview)
    private LinearLayout webContainer;
    @ViewInject(R.id.detail_pb)
    LinearLayout loadingLayout;


    /**
     * Backing list for CommentAdapter; the like and reply handlers and onActivityResult change its
     * entries in place, then refresh the adapter.
     */
    List<NewsCommentListBean.CommentList> commentList = new ArrayList<NewsCommentListBean.CommentList>();
    /**
     * 标题栏左边的返回键
     */
    @ViewInject(R.id.tab_iv_black)
    private ImageView backButton;

    @ViewInject(R.id.detail_pb)
    LinearLayout detailLayout;

    private TextView titleView;
    @ViewInject(R.id.tab_iv_menu)
    private ImageView menuButton;
    @ViewInject(R.id.tab_iv_query)
    private ImageView queryButton;
    @ViewInject(R.id.tab_iv_setting)
    private ImageView settingButton;

    WebView webView;

    XListView commentListView;
    /**
     * Set when a comment attempt had to send the user to log in, so the next attempt reloads the
     * user fields from the database first.
     */
    private boolean needsUserReload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_news_detail);

        // Read before anything is drawn; applyWebStyle later uses it to choose the page skin.
        isNightTheme = ConfigPrefs.getBoolean(activity, "theme_style", true);

        // Registered on the application object so code elsewhere can send message 1 here to start
        // the share-count request.
        MessageHandler handler = new MessageHandler();
        ((BaseApplication) getApplication()).setHandler(handler);
        // Fills the @ViewInject fields from the content view and binds the @OnClick methods;
        // initViews dereferences those fields, so this has to run first.
        ViewUtils.inject(this);

        initViews();
        initData();
    }

    private void initViews() {
        // The title bar is shared with other screens, so only back and settings are shown here;
        // settings opens the text-size popup through onClick.
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        queryButton.setVisibility(View.GONE);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tab_tv_title);


        //获取详情列表对象
        commentListView = (XListView) findViewById(R.id.lv_comment);

        //实例化webview布局
        View headView = View.inflate(this, R.layout.new_webview, null);
        // Looked up before the header is injected; setCommentIcon needs it right away to pick the
        // icon for the current color style.
        commentIcon = (ImageView) headView.findViewById(R.id.img_comment_icon);
        setCommentIcon();
        // Second injection pass over the header layout, which holds the web container that
        // setupWebView adds the WebView to.
        ViewUtils.inject(this, headView);
        // The article page travels as the list header, so the article and its comments scroll as
        // one list.
        commentListView.addHeaderView(headView);
        // Pull-to-refresh is off and only load-more is on; the listener object drives the later
        // pages.
        commentListView.setPullRefreshEnable(false);
        commentListView.setPullLoadEnable(true);
        commentListView.setXListViewListener(new DetailLoadMoreListener(this));

        footView = new ItemFootView(this);

        publishIcon = (ImageView) findViewById(R.id.tool_iv_fabiao);
        collectButton = (ImageView) findViewById(R.id.tool_iv_shoucang);

        publishLayout = (RelativeLayout) findViewById(R.id.tool_rl_fabiao);
        commentLayout = (FrameLayout) findViewById(R.id.tool_fl_pinglun);
        collectLayout = (FrameLayout) findViewById(R.id.tool_fl_shoucang);
        collectIconLayout = (FrameLayout) findViewById(R.id.tool_fl_fenxiang);

        //评论为空
        blankCommentView = (TextView) findViewById(R.id.tv_blank_comment);
        blankCommentView.setVisibility(View.GONE);

        bitmapUtils = new BitmapUtils(this);
        // Kept so initData can read the "push_newsid" extra that names the article to load.
        intent = getIntent();
    }

    /**
     * Hides the soft keyboard on any touch-down that reaches the activity while a focused view has
     * a window token; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Order matters: loadUserInfo must fill userId before loadNewsDetail puts it into the request
     * body.
     */
    private void initData() {
        titleView.setText(getResources().getString(R.string.news_detail));

        loadUserInfo();

        //网络请求新闻相关信息
        loadNewsDetail(intent.getStringExtra("push_newsid"));

        //加载更多评论的点击事件
        footView.setOnloadMoreListener(new DetailFootLoadMoreListener(this));
    }

    /**
     * Reads every row of the login table and keeps the last one, so with several rows only the
     * final row's user counts; with no rows the three fields keep their old values.
     */
    private void loadUserInfo() {
        //打开数据库
        SQLiteDatabase database = new LoginDbHelper(getApplicationContext()).getReadableDatabase();
        //游标查询登录信息
        Cursor cursor = database.query("login_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
            userNick = cursor.getString(cursor.getColumnIndex("usernick"));
            userPortrait = cursor.getString(cursor.getColumnIndex("userportrait"));
        }
        LogUtils.i(TAG, "mUserId :" + userId + " mUserNick : " + userNick + "mUserPic :" + userPortrait);
        cursor.close();
        database.close();
    }

    /**
     * Stores the id for later use, then POSTs userid, appid and newsid as a UTF-8 JSON body; the
     * response goes to NewsInfoCallback, which receives this activity.
     */
    final void loadNewsDetail(String newsId) {
        this.newsId = newsId;
        // A missing token yields the header text "Bearer null", because string concatenation turns
        // null into "null".
        String token =
                ConfigPrefs.getString(this, "token", null);

        HttpUtils getTitle = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("newsid", this.newsId);

        JSONObject paramsobj = new JSONObject(map);
        LogUtils.i(TAG, "newsListcontroler initData : " + userId + "---" + newsId);
        String jsonStr = paramsobj.toString();
        try {
            // StringEntity with a UTF-8 charset is declared to throw UnsupportedEncodingException;
            // on that path the request is still sent, only without a body.
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getTitle.send(HttpMethod.POST, "http://api.newsreader.example/api/app/singlenewsinfo", params, new NewsInfoCallback(this));
    }

    /**
     * Turns the JSON result into the detail bean with Gson, binds it, and only then opens the
     * toolbar gate, so handlers never see a half-bound detail. If binding throws, the gate stays
     * closed.
     */
    final void parseNewsDetail(String result) {
        Gson gson = new Gson();
        this.newsDetail = gson.fromJson(result, NewsDetailInfoBean.class);
        bindNewsDetail();
        isDetailLoaded = true;
    }

    /**
     * Starts the first comment page before the page load, so both requests run at the same time;
     * the collect state is then taken from the server's iscollect rather than from the local
     * preferences.
     */
    private void bindNewsDetail() {
        loadComments();

        //是否收藏过
        isCollected = this.newsDetail.iscollect;
        // collectState mirrors the boolean as 1 or 0, because click_shoucang switches on the int.
        if (this.newsDetail.iscollect) {
            collectState = 1;
        } else {
            collectState = 0;
        }
        if (isCollected) {
            setCollectIcon();
        } else {
            collectButton.setImageResource(R.drawable.comment_collect_normal);
        }

        setupWebView();
    }

    /**
     * Creates the WebView once and reuses it on later calls; the settings and both clients are
     * applied again each time.
     */
    private void setupWebView() {
        // Hides the comment list, and with it the header that holds the web container.
        commentListView.setVisibility(View.GONE);

        currentUrl = this.newsDetail.readurl;
        LogUtils.i(TAG, "WebView\u3000URL: " + currentUrl);

        if (webView == null) {
            webView = new WebView(activity);
            //将webview添加到线性容器中
            webContainer.addView(webView);
        }

        webSettings = webView.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Together with overview mode, the page is laid out at its own viewport width and scaled
        // to fit the screen.
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(currentUrl);

        LogUtils.i(TAG, currentUrl.trim());

        /**
         * //WebViewClient帮助WebView去处理一些页面控制和请求通知
         */
        webView.setWebViewClient(new NewsWebViewClient(this));
        /**
         * WebChromeClient是辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
         *
         */
        webView.setWebChromeClient(new NewsWebChromeClient(this));

    }

    /**
     * Pushes the skin and the font size into the loaded page as two javascript: calls, which
     * assumes the page defines jsObject.
     */
    final void applyWebStyle() {
        //设置网页夜间模式
        if (!isNightTheme) {
            webView.loadUrl("javascript:jsObject.setSkinMode(" + NewConstants.ThemeWebStyle.NIGHT_02.getEnumValue() + ")");
        } else {
            webView.loadUrl("javascript:jsObject.setSkinMode(" + NewConstants.ThemeWebStyle.DAY_01.getEnumValue() + ")");
        }

        // The stored size is the id of the radio button last chosen, saved as a long by
        // applyTextSize and cast back to int here. Unset defaults to the medium button; an id
        // matching no case sends no font-size call.
        switch ((int) ConfigPrefs.getLong(getApplicationContext(), "text_size", R.id.rb_font_size_zhong)) {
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
     * Always requests page 1 and installs a fresh adapter over the shared commentList; the reply
     * goes to CommentListCallback2.
     */
    final void loadComments() {
        commentAdapter = new CommentAdapter();
        commentListView.setAdapter(commentAdapter);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("newsid", this.newsDetail.newsid);
        // An empty parent id is sent here and in loadMoreComments and submitComment.
        map.put("commentpid", "");
        map.put("pageindex", "1");
        map.put("pagesize", pageSize);

        JSONObject paramsObj = new JSONObject(map);
        String jsonStr = paramsObj.toString();
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/newscommentlist", params, new CommentListCallback2(this));
    }

    /**
     * Requests page pageIndex with the same body layout as loadComments; pageIndex starts at 2
     * because page 1 always comes from loadComments. The reply goes to MoreCommentsCallback.
     */
    protected void loadMoreComments() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("newsid", this.newsDetail.newsid);
        map.put("commentpid", "");
        map.put("pageindex", String.valueOf(pageIndex));
        map.put("pagesize", pageSize);

        JSONObject paramsObj = new JSONObject(map);
        String jsonStr = paramsObj.toString();
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/newscommentlist", params, new MoreCommentsCallback(this));
    }


    @OnClick(R.id.tab_iv_black)
    public void clickBack(View view) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Only the settings button is given this listener in initViews, so this always opens the
     * text-size popup once the detail is loaded.
     */
    @Override
    public void onClick(View v) {

        if (isDetailLoaded) {
            // The popup shares popupClickListener with the comment popup; CommentPushListener
            // tells them apart by the clicked view's id.
            actionPopup = new TextSizePopupWindow(this, popupClickListener);
            actionPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    TextView blankCommentView;
    @OnClick(R.id.tool_rl_fabiao)
    public void click_fabiao(View view) {
        if (isDetailLoaded) {
            if (!LoginPrefs.getBoolean(getApplicationContext(), "login")) {
                Intent i = new Intent(getApplicationContext(), SelectLoginActivity.class);
                i.putExtra("newsTag", "newsTag");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                needsUserReload = true;
            } else {
                if (needsUserReload) {
                    loadUserInfo();
                    needsUserReload = false;
                }
                commentPopup = new CommentPopupWindow(NewsDetailActivity.this, popupClickListener);
                commentPopup.setFocusable(true);
                commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                commentPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }

    }

    @OnClick(R.id.tool_fl_pinglun)
    public void click_pinglun(View view) {
        if (isDetailLoaded) {
            if (commentList == null || commentList.size() == 0) {
                ToastHelper.showShort(getApplicationContext(), "暂时没有评论 ");
            } else {
                LogUtils.i(TAG, "\u70b9\u51fb\u56de\u5230\u8bc4\u8bba");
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

    @OnClick(R.id.tool_fl_shoucang)
    public void click_shoucang(View view) {
        if (isDetailLoaded) {
            switch (collectState) {
                case 0:
                    setCollectIcon();

                    addCollect();

                    collectState = 1;
                    ConfigPrefs.setBoolean(this, collectKeyPrefix + newsDetail.newsid,
                            true);
                    ConfigPrefs.setInt(this, collectFlagKeyPrefix + newsDetail.newsid,
                            collectState);
                    break;
                case 1:
                    collectButton.setImageResource(R.drawable.comment_collect_normal);

                    cancelCollect();

                    collectState = 0;
                    ConfigPrefs.setBoolean(this, collectKeyPrefix + newsDetail.newsid,
                            false);
                    ConfigPrefs.setInt(this, collectFlagKeyPrefix + newsDetail.newsid,
                            collectState);
                    break;
            }
        }
    }

    /**
     * POSTs userid, appid and newsid to the collect-delete endpoint; the reply goes to
     * CancelCommentCallback.
     */
    final void cancelCollect() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token =
                ConfigPrefs.getString(getApplicationContext(), "token", null);

        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("newsid", this.newsDetail.newsid);
        JSONObject paramsobj = new JSONObject(map);

        String jsonStr = paramsobj.toString();
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/delnewscollect", params, new CancelCommentCallback(this));
    }

    /**
     * Same body as cancelCollect but sent to the collect-add endpoint; the reply goes to
     * FavoriteRequestCallback.
     */
    final void addCollect() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token =
                ConfigPrefs.getString(getApplicationContext(), "token", null);

        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("newsid", this.newsDetail.newsid);
        JSONObject paramsobj = new JSONObject(map);

        String jsonStr = paramsobj.toString();
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/addnewscollect", params, new FavoriteRequestCallback(this));
    }

    @OnClick(R.id.tool_fl_fenxiang)
    public void click_fenxiang(View view) {
        if (isDetailLoaded) {
            ConfigPrefs.setBoolean(activity, "fenxiang", true);
            String title = this.newsDetail.newstitle;

            if (!StringUtils.isEmpty(this.newsDetail.coverurl)) {
                coverImageUrl = this.newsDetail.coverurl;
            } else {
                coverImageUrl = null;
            }

            String content = this.newsDetail.newsorigin;
            LogUtils.i(TAG, "title:" + title);
            LogUtils.i(TAG, "content:" + content);
            LogUtils.i(TAG, "mImageUrl:" + coverImageUrl);
            LogUtils.i(TAG, "mUrl:" + currentUrl);

            // The dialog gets shareurl from the detail, not currentUrl, which is the reading URL
            // loaded in the WebView.
            ShareChoiceDialog shareChoiceDialog = new ShareChoiceDialog(NewsDetailActivity.this, ShareInfoProvider.getShareInfo(), title, content, coverImageUrl, this.newsDetail.shareurl);
            shareChoiceDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
    }

    /**
     * Binds commentList rows to item_comment views, reusing each row's holder through the view
     * tag. The per-row fields are overwritten on every getView call and only hold the last row
     * bound.
     */
    class CommentAdapter extends BaseAdapter {
        final NewsDetailActivity activity = NewsDetailActivity.this;

        private String commentTime;
        private String commentContent;
        private String commentPortrait;
        private String commentNick;


        private int goodUpCount;
        private int replyCount;

        private CommentViewHolder viewHolder;

        @Override
        public int getCount() {
            // Returns 0 when the list is null; a null list would still break getView, which reads
            // it directly.
            return commentList != null ? commentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentList != null ? commentList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(NewsDetailActivity.this, R.layout.item_comment, null);
                viewHolder = new CommentViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.avatarView = (RoundedImageView) convertView.findViewById(R.id.item_pinglun_iv_pic);
                viewHolder.nickView = (TextView) convertView.findViewById(R.id.item_pinglun_tv_nickname);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_pinglun_tv_content);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.item_pinglun_tv_data);

                viewHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_pinglun_huifu);
                viewHolder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_pinglun_zan);
                viewHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.ll_pinglun_zan);
                viewHolder.zanCountView = (TextView) convertView.findViewById(R.id.tv_pinglun_zanshu);
                viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.tv_pinglun_tiaoshu);
            } else {
                viewHolder = (CommentViewHolder) convertView.getTag();
            }

            NewsCommentListBean.CommentList mList = commentList.get(position);

            commentTime = mList.timedt;
            commentContent = mList.commentcontent;
            commentPortrait = mList.userportrait;
            commentNick = mList.usernick;

            goodUpCount = mList.goodupcount;
            replyCount = mList.replycount;

            viewHolder.nickView.setText(commentNick);
            viewHolder.contentView.setText(commentContent);
            // The raw timedt goes through changeDateTime and then ToDateTime before it is shown.
            viewHolder.dateView.setText(DateUtils.ToDateTime(DateUtils.changeDateTime(commentTime)));
            viewHolder.zanCountView.setText(goodUpCount + "");
            viewHolder.replyCountView.setText(replyCount + "");

            if (commentList.get(position).isgoodup) {
                viewHolder.zanIcon.setImageResource(R.drawable.comment_list_goodp);
            } else {
                viewHolder.zanIcon.setImageResource(R.drawable.comment_list_goodn);
            }

            // An empty portrait shows the default head as a background; otherwise BitmapUtils
            // loads the image into the view.
            if (StringUtils.isEmpty(commentPortrait)) {
                viewHolder.avatarView.setBackgroundResource(R.drawable.big_head);
            } else {
                bitmapUtils.display(viewHolder.avatarView, commentPortrait);
            }

            // A new listener with this row's position is made on every bind, so a recycled view
            // always acts on the row it currently shows.
            viewHolder.replyLayout.setOnClickListener(new COrder(position));
            viewHolder.zanLayout.setOnClickListener(new COrder(position));
            return convertView;

        }

        /**
         * Handles both the like and reply areas of one row, telling them apart by the clicked
         * view's id and using the position it captured.
         */
        class COrder implements View.OnClickListener {
            final CommentAdapter adapter = CommentAdapter.this;
            public int position;


            public COrder(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_pinglun_zan:
                        if (!LoginPrefs.getBoolean(getApplicationContext(), "login")) {
                            Intent i = new Intent(getApplicationContext(), SelectLoginActivity.class);
                            i.putExtra("newsTag", "newsTag");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            NewsCommentListBean.CommentList goodupList = commentList.get(position);
                            String commentId = goodupList.commentid;
                            // Saved before the local increment, so the callback gets the count as
                            // it was before this tap; e.g. 4 is passed while the row now shows 5.
                            int oldGoodUpCount = goodupList.goodupcount;

                            if (!commentList.get(position).isgoodup) {
                                // The row is marked liked and its count raised before the server
                                // answers.
                                commentList.get(position).isgoodup = true;
                                commentList.get(position).goodupcount = commentList.get(position).goodupcount + 1;

                                // Walks a fixed child path inside the like area: its first child
                                // RelativeLayout, that one's first child LinearLayout, then
                                // children 0 (icon) and 1 (count). Any change to item_comment's
                                // structure breaks these casts.
                                LinearLayout linearLayout = (LinearLayout) ((RelativeLayout) ((LinearLayout) view).getChildAt(0)).getChildAt(0);
                                ImageView zanIcon = (ImageView) linearLayout.getChildAt(0);
                                TextView zanCount = (TextView) linearLayout.getChildAt(1);

                                addGoodUp(goodupList, commentId, oldGoodUpCount, zanIcon, zanCount);

                                commentAdapter.notifyDataSetChanged();
                            } else {
                                ToastHelper.showShort(getApplicationContext(), "已点赞");
                            }
                        }
                        break;

                    case R.id.ll_pinglun_huifu:
                        NewsCommentListBean.CommentList comment = commentList.get(position);
                        Intent j = new Intent(activity, PersPinglunActivity.class);
                        // Position is passed as a string; onActivityResult parses it back to find
                        // the row to update.
                        j.putExtra("position", "" + position);
                        j.putExtra("commentid", comment.commentid);
                        j.putExtra("usernick", comment.usernick);
                        j.putExtra("timedt", comment.timedt);
                        j.putExtra("commentcontent", comment.commentcontent);
                        j.putExtra("userportrait", comment.userportrait);
                        j.putExtra("coverurl", newsDetail.coverurl);
                        startActivityForResult(j, 1);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;

                }
            }

            /**
             * POSTs userid, appid and commentid to the like endpoint, and hands AddLikeCallback3
             * the row, its id, the earlier count and the two views.
             */
            final void addGoodUp(NewsCommentListBean.CommentList goodupList, String commentId, int oldGoodUpCount, ImageView zanIcon, TextView zanCount) {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                String token = ConfigPrefs.getString(getApplicationContext(), "token", null);

                params.addHeader("Authorization", "Bearer " + token);
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userId);
                map.put("appid", "YOUR_APP_ID");
                map.put("commentid", goodupList.commentid);

                JSONObject paramsObj = new JSONObject(map);
                String jsonParams = paramsObj.toString();
                try {
                    params.setBodyEntity(new StringEntity(jsonParams, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/addusercommentgoodup", params, new AddLikeCallback3(this, goodupList, commentId, oldGoodUpCount, zanIcon, zanCount));
            }

            /**
             * Same body as addGoodUp but sent to the unlike endpoint; the reply goes to
             * RemoveLikeCallback.
             */
            private void removeGoodUp(NewsCommentListBean.CommentList goodupList, String commentId, int oldGoodUpCount, ImageView zanIcon, TextView zanCount) {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                String token = ConfigPrefs.getString(getApplicationContext(), "token", null);

                params.addHeader("Authorization", "Bearer " + token);
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userId);
                map.put("appid", "YOUR_APP_ID");
                map.put("commentid", goodupList.commentid);

                JSONObject paramsObj = new JSONObject(map);
                String jsonParams = paramsObj.toString();
                try {
                    params.setBodyEntity(new StringEntity(jsonParams, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/delusercommentgoodup", params, new RemoveLikeCallback(this));
            }

        }

        /**
         * Holds the child views of one row so getView finds them only once per inflated view.
         */
        private class CommentViewHolder {
            RoundedImageView avatarView;
            TextView nickView;
            TextView contentView;
            TextView dateView;
            LinearLayout replyLayout;
            LinearLayout zanLayout;
            ImageView zanIcon;
            TextView zanCountView;
            TextView replyCountView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String resultPosition = data.getStringExtra("position");
            String resultCount = data.getStringExtra("commentCount");

            LogUtils.i(TAG, "resultPosition:" + resultPosition);
            LogUtils.i(TAG, "resultCount:" + resultCount);

            if (!TextUtils.isEmpty(resultPosition) && !TextUtils.isEmpty(resultCount)) {
                NewsCommentListBean.CommentList replyItem = commentList.get(Integer.parseInt(resultPosition));
                replyItem.replycount = Integer.parseInt(resultCount);
                LogUtils.i(TAG, "commentList.replycount:" + replyItem.replycount);
                commentAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return false;
    }

    /**
     * When the "NEWSTAG" preference is set, clears it and starts MainUI before finishing.
     * Otherwise it only finishes, with a right-push animation.
     */
    private void exitPage() {
        if (ConfigPrefs.getBoolean(activity, "NEWSTAG")) {
            ConfigPrefs.setBoolean(getApplicationContext(), "NEWSTAG", false);
            startActivity(new Intent(activity, MainUI.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Maps color styles 1 to 10 to the matching selected collect icon; any other value falls back
     * to content_icon_channel01.
     */
    private void setCollectIcon() {
        switch (NewConstants.defaultColorStyle) {
            case 1:
                collectButton.setImageResource(R.drawable.comment_collect_select01);
                break;
            case 2:
                collectButton.setImageResource(R.drawable.comment_collect_select02);
                break;
            case 3:
                collectButton.setImageResource(R.drawable.comment_collect_select03);
                break;
            case 4:
                collectButton.setImageResource(R.drawable.comment_collect_select04);
                break;
            case 5:
                collectButton.setImageResource(R.drawable.comment_collect_select05);
                break;
            case 6:
                collectButton.setImageResource(R.drawable.comment_collect_select06);
                break;
            case 7:
                collectButton.setImageResource(R.drawable.comment_collect_select07);
                break;
            case 8:
                collectButton.setImageResource(R.drawable.comment_collect_select08);
                break;
            case 9:
                collectButton.setImageResource(R.drawable.comment_collect_select09);
                break;
            case 10:
                collectButton.setImageResource(R.drawable.comment_collect_select10);
                break;
            default:
                collectButton.setImageResource(R.drawable.content_icon_channel01);
                break;
        }
    }

    /**
     * Same mapping for the comment-list icon, except that unknown styles fall back to the style-1
     * icon.
     */
    private void setCommentIcon() {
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

    /**
     * Runs on the thread that created it, here the main thread in onCreate; only what == 1 is
     * acted on, and it starts shareRequest.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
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
     * Turns the share platform name saved under "sharesdk_way" into a numeric code, e.g. "QQ"
     * gives "1" and "Email" gives "10". An unknown or missing name stays "0" and sends nothing.
     */
    public void shareRequest() {
        shareWay = ConfigPrefs.getString(activity, "sharesdk_way", "0");
        sharePlatformCode = "0";
        if ("SinaWeibo".equals(shareWay)) {
            sharePlatformCode = "6";
        } else if ("TencentWeibo".equals(shareWay)) {
            sharePlatformCode = "7";
        } else if ("QZone".equals(shareWay)) {
            sharePlatformCode = "2";
        } else if ("Wechat".equals(shareWay)) {
            sharePlatformCode = "4";
        } else if ("WechatMoments".equals(shareWay)) {
            sharePlatformCode = "3";
        } else if ("WechatFavorite".equals(shareWay)) {
            sharePlatformCode = "5";
        } else if ("QQ".equals(shareWay)) {
            sharePlatformCode = "1";
        } else if ("Renren".equals(shareWay)) {
            sharePlatformCode = "8";
        } else if ("Email".equals(shareWay)) {
            sharePlatformCode = "10";
        } else if ("ShortMessage".equals(shareWay)) {
            sharePlatformCode = "9";
        }

        LogUtils.i(TAG, shareWay + "   --- sharePlatform------ " + sharePlatformCode);
        // A non-zero code sends userid, appid, newsid and shareno to the share endpoint; the reply
        // goes to ShareRequestCallback.
        if (!sharePlatformCode.equals("0")) {

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            String token =
                    ConfigPrefs.getString(getApplicationContext(), "token", null);

            params.addHeader("Authorization", "Bearer " + token);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userId);
            map.put("appid", "YOUR_APP_ID");
            map.put("newsid", this.newsDetail.newsid);
            map.put("shareno", sharePlatformCode);

            JSONObject paramsobj = new JSONObject(map);
            String jsonStr = paramsobj.toString();
            try {
                params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/addnewsshare",
                    params, new ShareRequestCallback(this));
        }
    }

    CommentPopupWindow commentPopup;
    TextSizePopupWindow actionPopup;
    /**
     * Next comment page for loadMoreComments; it starts at 2 because loadComments always fetches
     * page 1.
     */
    int pageIndex = 2;
    private ItemFootView footView;

    /**
     * Shared by the text-size popup and the comment popup; the clicked view's id decides the
     * action.
     */
    private View.OnClickListener popupClickListener = new CommentPushListener();

    /**
     * Each font-size button saves a name under "ZHITI", then applyTextSize stores the button id
     * and applyWebStyle reads it back, so that order must hold. The publish button checks the
     * trimmed comment text first.
     */
    class CommentPushListener implements View.OnClickListener {
        final NewsDetailActivity activity = NewsDetailActivity.this;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //字体大小
                case R.id.rb_font_size_da:
                    ConfigPrefs.setString(activity, "ZHITI", "da");
                    applyTextSize(v);
                    applyWebStyle();
                    break;
                case R.id.rb_font_size_xiao:
                    ConfigPrefs.setString(activity, "ZHITI", "xiao");
                    applyTextSize(v);
                    applyWebStyle();
                    break;
                case R.id.rb_font_size_zhong:
                    ConfigPrefs.setString(activity, "ZHITI", "zhong");
                    applyTextSize(v);
                    applyWebStyle();
                    break;
                case R.id.rb_font_size_teda:
                    ConfigPrefs.setString(activity, "ZHITI", "teda");
                    applyTextSize(v);
                    applyWebStyle();
                    break;
                //发表评论的点击事件
                case R.id.btn_fabiao:
                    ConfigPrefs.getString(getApplicationContext(), "nickname");
                    String pinglun_text = commentPopup.commentEdit.getText().toString().trim();

                    LogUtils.i(TAG, "pinglun_text:" + pinglun_text);

                    // Blank or whitespace-only text gives a toast and is never sent.
                    if (StringUtils.isEmpty(pinglun_text)) {
                        ToastHelper.showShort(getApplicationContext(), "评论不能为空");
                    } else {
                        submitComment(pinglun_text);
                    }
                    break;
            }

        }

        /**
         * POSTs userid, appid, newsid, an empty parent id and the comment text;
         * SubmitCommentCallback3 receives the listener and the submitted text.
         */
        void submitComment(String pinglunText) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            String token =
                    ConfigPrefs.getString(getApplicationContext(), "token", null);
            params.addHeader("Authorization", "Bearer " + token);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", userId);
            map.put("appid", "YOUR_APP_ID");
            map.put("newsid", newsDetail.newsid);
            map.put("commentpid", "");
            map.put("commentcontent", pinglunText);

            JSONObject paramsobj = new JSONObject(map);
            String jsonStr = paramsobj.toString();
            try {
                params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpMethod.POST, "http://api.newsreader.example/api/app/addusercomment", params, new SubmitCommentCallback3(this, pinglunText));
        }

        /**
         * Marks the chosen button and saves its id as a long under "text_size", the key
         * applyWebStyle reads. It then dismisses actionPopup, so it assumes the text-size popup is
         * showing.
         */
        private void applyTextSize(View v) {
            v.setBackgroundResource(R.drawable.bg_choice_btn_checked);
            ConfigPrefs.setLong(getApplicationContext(), "text_size",
                    v.getId());
            actionPopup.dismiss();
        }
    }

    /**
     * Created in initViews and used by CommentAdapter to load commenter portraits into the avatar
     * views.
     */
    private BitmapUtils bitmapUtils;
}
