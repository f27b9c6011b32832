/*
 * Shows the home news screen as a swipeable pager with one page per channel the user subscribes
 * to, with a tab indicator on top. createView measures the screen, inflates the layout, registers
 * four broadcast receivers and sets up image loading. setUpViews reads the logged-in user from the
 * local login table, posts a request for the user's channels, loads the avatar and attaches the
 * adapter. parseUserChannels turns the user-channel reply into channels and stores them locally,
 * then posts the full channel list request; parseAllChannels stores the unsubscribed channels from
 * that list. Each page is built by a controller kept in channelControllers, which notifyViewPager
 * walks to refresh the lists and apply the day or night theme.
 */
package com.jallatix.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.viewpagerindicator.TabPageIndicator;
import com.jallatix.android.activity.CustomChannelActivity;
import com.jallatix.android.activity.MainUI;
import com.jallatix.android.activity.QueryActivity;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.bean2.AllChannelListBean;
import com.jallatix.android.bean2.UpdateUserChannelBean;
import com.jallatix.android.bean2.UserChannelBean;
import com.jallatix.android.bean2.UserChannelListBean;
import com.jallatix.android.channeldb.AllChannelDao;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.controller.BaseController;
import com.jallatix.android.controller.CompanyInfoController;
import com.jallatix.android.controller.NewsListController;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.EnumStateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.android.view.RoundedImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 主页内容界面，按用户订阅的频道分页显示
 */
public class ContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        android.view.View.OnClickListener, View.OnTouchListener {
    /**
     * 侧边栏 ImageView
     */
    private RoundedImageView menuImage;

    /**
     * 查询控件
     */
    private ImageView queryImage;

    /**
     * 左右拖动的ViewPager
     */
    ViewPager viewPager;

    /**
     * 顶部频道指示器
     */
    TabPageIndicator mTabIndicator;

    /**
     * pageViewAdapter
     */
    ContentViewPager pagerAdapter;

    /**
     * 加载图片类
     */
    private ImageLoader imageLoader;

    /**
     * 加载图片的Options
     */
    private DisplayImageOptions options;


    /**
     * 顶部指示器的背景布局
     */
    public LinearLayout indicatorBar;

    /**
     * 网络加载
     */
    LinearLayout loadingLayout;

    /**
     * 网络异常重新加载的布局
     */
    LinearLayout networkErrorLayout;

    /**
     * 二级菜单布局控件
     */
    private RelativeLayout moreColumnsLayout;

    /**
     * 二级栏目选择器
     */
    public ImageView moreChannelsButton;

    /**
     * 用户信息
     */
    public String userId, userNick, userPortrait;

    /**
     * Shared client for the two channel list requests; it is created in createView, so those
     * requests must not run before that.
     */
    private HttpUtils httpUtils;

    /**
     * Created lazily on the first save and bound to the userId current at that moment.
     */
    private ChannelDao userChannelDao;

    /**
     * Controllers of the pages the pager currently holds; instantiateItem adds to it and
     * destroyItem removes from it, so notifyViewPager only reaches live pages.
     */
    private List<BaseController> channelControllers;

    /**
     * 顶部指示器下方的分界线
     */
    public View lineView;

    /**
     * 内容区域布局
     */
    public FrameLayout contentLayout;

    /**
     * Log tag used by every LogUtils call here, including those inside the adapter.
     */
    String tag = "ContentFragment";

    /**
     * Last parsed full channel list from the server, subscribed channels included.
     */
    private List<AllChannelListBean.ChannelList> allChannels;

    /**
     * 用户订阅的频道实体类集合
     */
    List<ChannelBean> channels = new ArrayList<ChannelBean>();

    /**
     * 屏幕的宽度
     */
    private int screenWidth;

    /**
     * 屏幕的高度
     */
    private int screenHeight;


    /**
     * 为 true 时下一次 notifyViewPager 不切换主题颜色
     */
    boolean skipThemeUpdate = false;


    // 接收个人中心更换头像的广播时间
    BroadcastReceiver picReceiver = new AvatarReceiver(this);

    // 设置广播
    BroadcastReceiver settingReceiver = new FontSizeReceiver(this);

    //频道的广播时间
    BroadcastReceiver channelReceiver = new ChannelRefreshReceiver(this);

    // 刷新广播
    BroadcastReceiver refreshReceiver = new LoginReceiver(this);

    /**
     * 初始化布局文件
     *
     * @return
     */
    @Override
    protected View createView() {
        // Runs first so screenWidth and screenHeight are set before any page controller receives
        // them in instantiateItem.
        getWindowsPixels();
        View view = View.inflate(activity, R.layout.activity_content, null);
        channelControllers = new ArrayList<BaseController>();
        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregisterReceiver throws for a receiver that was never registered.
        registerReceivers();//注册广播

        indicatorBar = (LinearLayout) view.findViewById(R.id.ll_indicatorbar);
        lineView = (View) view.findViewById(R.id.v_line);
        contentLayout = (FrameLayout) view.findViewById(R.id.fg_content_layout);

        moreColumnsLayout = (RelativeLayout) view.findViewById(R.id.ll_more_columns);
        moreChannelsButton = (ImageView) view.findViewById(R.id.button_more_channels01);
        menuImage = (RoundedImageView) view.findViewById(R.id.tab_iv_menu);
        queryImage = (ImageView) view.findViewById(R.id.tab_iv_query);
        loadingLayout = (LinearLayout) view.findViewById(R.id.content_listview_pb);


        networkErrorLayout = (LinearLayout) view.findViewById(R.id.ll_network_again);
        //二级栏目展示位置
        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        //指示控件
        mTabIndicator = (TabPageIndicator) view.findViewById(R.id.tabpage_content);


        // 初始化图片加载的一些操作
        imageLoader = ImageLoader.getInstance();
        //初始化配置
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
        // ImageLoader is a process-wide singleton; it is configured with defaults on each view
        // creation.
        imageLoader.init(config);
        // 加载图片显示的一些配置，不使用内存缓存和磁盘缓存
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.big_head)
                .resetViewBeforeLoading(false).cacheInMemory(false)
                .cacheOnDisk(false).displayer(new SimpleBitmapDisplayer()).build();

        httpUtils = new HttpUtils();

        //判断白天夜晚,设置顶部指示器的背景色
        boolean theme = ConfigPrefs
                .getBoolean(getActivity(), "theme_style", true);
        // theme_style defaults to true, so a missing preference gives the day colour.
        if (theme) {
            indicatorBar.setBackgroundColor(activity.getResources().getColor(R.color.dayidicatiortarcolor));
        } else {
            indicatorBar.setBackgroundColor(activity.getResources().getColor(R.color.nightidicatiortarcolor));
        }

        return view;
    }

    /**
     * 注册头像、频道、刷新和设置的广播
     */
    private void registerReceivers() {

        // Each of the four actions gets its own filter and receiver, so each broadcast reaches
        // exactly one handler in this fragment.
        IntentFilter pictureIntentFilter = new IntentFilter();
        pictureIntentFilter.addAction("update.ui.pic");
        activity.registerReceiver(picReceiver, pictureIntentFilter);

        IntentFilter channelIntentFilter = new IntentFilter();
        channelIntentFilter.addAction("update_channel");
        activity.registerReceiver(channelReceiver, channelIntentFilter);

        IntentFilter refushIntentFilter = new IntentFilter();
        refushIntentFilter.addAction("update.refrush");
        activity.registerReceiver(refreshReceiver, refushIntentFilter);

        IntentFilter settingIntentFilter = new IntentFilter();
        settingIntentFilter.addAction("update.setting");
        activity.registerReceiver(settingReceiver, settingIntentFilter);
    }


    /**
     * Also rerun from onClick after a network error, so each call builds a new adapter and sets
     * the listeners again. loadLoginInfo must come before requestUserChannels because the request
     * body takes userId from it.
     */
    @Override
    protected void setUpViews() {
        // 加载登陆到本地的信息
        loadLoginInfo();

        // 加载用户订阅信息
        requestUserChannels();

        //首次 加载用户图片
        loadUserAvatar();
        //频道分类显示 VP+PageIndicator 填充
        pagerAdapter = new ContentViewPager();
        viewPager.setAdapter(pagerAdapter);
        mTabIndicator.setViewPager(viewPager);
        mTabIndicator.notifyDataSetChanged();

        // 点击后出现更多二级栏目
        moreColumnsLayout.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        queryImage.setOnClickListener(this);
        mTabIndicator.setOnPageChangeListener(this);
        networkErrorLayout.setOnClickListener(this);
    }

    /**
     * 得到全部频道列表
     */
    final void requestAllChannels() {
        // Same request shape as requestUserChannels: a JSON body with userid and appid, plus a
        // bearer token read from preferences.
        String requestUrl = "https://api.newsapp.example/api/app/allchannellist";
        String token = ConfigPrefs.getString(activity, "token", null);
        RequestParams param = new RequestParams();
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("userid", userId);
        parames.put("appid", "YOUR_APP_ID");


        param.addHeader("Authorization", "Bearer " + token);
        JSONObject obj = new JSONObject(parames);
        String params = obj.toString();
        LogUtils.i(tag, params.toString());
        try {
            // The explicit charset makes the body UTF-8; the exception only covers an unknown
            // charset name, and in that case the request is still sent without a body.
            param.setBodyEntity(new StringEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            LogUtils.i(tag, " getAllChannelListRequest ：Gson 异常");
        }
        // Sent asynchronously; ChannelListCallback receives this fragment and handles the reply
        // later.
        httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, param, new ChannelListCallback(this));
    }

    protected void parseAllChannels(String result) {

        //解析所有的频道
        Gson gson = new Gson();
        // Gson fills AllChannelListBean from the reply text; channellist then holds every channel
        // together with its subscribe flag.
        AllChannelListBean data = gson.fromJson(result, AllChannelListBean.class);
        allChannels = data.channellist;

        ChannelBean channelBean;
        AllChannelDao dao = new AllChannelDao(activity, userId);
        // The local table is wiped before inserting, so it mirrors only the latest reply. Example:
        // 10 channels with 4 subscribed leave 6 rows, the channels the user can still add.
        dao.deleteAllChannel();
        //只存入非订阅状态的频道
        for (AllChannelListBean.ChannelList bean : allChannels) {

            if (!bean.subscribe) {
                channelBean = new ChannelBean();
                channelBean.name = bean.channelname;
                channelBean.channelid = bean.channelid;
                channelBean.channeltypeno = bean.channeltypeno;
                dao.insertChannel(channelBean);
            }

        }


    }

    /**
     * 获取用户订阅的频道列表
     */
    final void requestUserChannels() {
        // Needs userId from loadLoginInfo and httpUtils from createView; the reply arrives later
        // through UserChannelCallback.
        String requestUrl = "https://api.newsapp.example/api/app/userchannellist";
        String token = ConfigPrefs.getString(activity, "token", null);
        RequestParams param = new RequestParams();
        Map<String, String> parames = new HashMap<String, String>();
        parames.put("userid", userId);
        parames.put("appid", "YOUR_APP_ID");


        param.addHeader("Authorization", "Bearer " + token);
        JSONObject obj = new JSONObject(parames);
        String params = obj.toString();
        LogUtils.i(tag, params.toString());
        try {
            param.setBodyEntity(new StringEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            LogUtils.i(tag, " USER_CHANNEL_LIST ：格式化 异常");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, param, new UserChannelCallback(this));
    }

    /**
     * 加载用户登陆的信息数据
     */
    private void loadLoginInfo() {

        // Reads every row of login_info. When several rows exist the last one wins, and an empty
        // table leaves the three user fields as they were.
        LoginDbHelper dbHelper = new LoginDbHelper(getActivity().getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("login_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {

            userId = cursor.getString(cursor.getColumnIndex("userid"));
            userNick = cursor.getString(cursor.getColumnIndex("usernick"));
            userPortrait = cursor.getString(cursor.getColumnIndex("userportrait"));

        }
        LogUtils.i(tag, "mUserId :" + userId + " mUserNick : " + userNick + "mUserPic :" + userPortrait);
        cursor.close();
        db.close();
    }


    void parseUserChannels(String result) {

        // channels is cleared before the success check, so a failed reply leaves it empty without
        // notifying the pager.
        if (channels == null) {
            channels = new ArrayList<ChannelBean>();
        }

        channels.clear();

        Gson gson = new Gson();
        UserChannelListBean data = gson.fromJson(result, UserChannelListBean.class);
        //请求成功
        if (data.retsuccess) {
            // 隐藏加载提示
            loadingLayout.setVisibility(View.GONE);
            // The loading and error layouts are hidden only when the reply reports success.
            networkErrorLayout.setVisibility(View.GONE);


            //转换为本地的频道实体
            List<UserChannelListBean.ChannelList> remoteChannels = data.channellist;

            // Each remote channel becomes a ChannelBean in reply order, which is also the page and
            // tab order.
            for (UserChannelListBean.ChannelList bean : remoteChannels) {
                ChannelBean channelBean = new ChannelBean();
                channelBean.name = bean.channelname;
                channelBean.channelid = bean.channelid;
                channelBean.channeltypeno = bean.channeltypeno;
                channels.add(channelBean);
            }


            //更新用户频道数据库
            saveUserChannels(remoteChannels);
            // Notifying the adapter arms its refresh count, so the existing pages are rebuilt; the
            // indicator is notified separately so it redraws its tabs.
            pagerAdapter.notifyDataSetChanged();
            mTabIndicator.notifyDataSetChanged();

        }
    }


    /**
     * 储存用户订阅的频道，然后请求全部频道
     */
    private void saveUserChannels(List<UserChannelListBean.ChannelList> remoteChannels) {

        if (userChannelDao == null) {
            userChannelDao = new ChannelDao(activity, userId);
        }

        // Replaces the whole stored subscription set with the reply, so a channel dropped on the
        // server disappears locally too.
        userChannelDao.deleteAllChannel();
        for (UserChannelListBean.ChannelList bean : remoteChannels) {
            String channelname = bean.channelname;
            String channelid = bean.channelid;
            int channeltypeno = bean.channeltypeno;
            ChannelBean channelBean = new ChannelBean();
            channelBean.channelid = channelid;
            channelBean.name = channelname;
            channelBean.channeltypeno = channeltypeno;
            userChannelDao.insertChannel(channelBean);
        }


        // Chains the second request: the full channel list is requested only after the
        // subscriptions are stored.
        requestAllChannels();

    }


    /**
     * 监听点击了哪个 Btn
     *
     * @param v
     */
    public void onClick(View v) {
        // Views are compared by identity against the fields set in createView.
        if (v == moreColumnsLayout) {
            Intent intent = new Intent(activity, CustomChannelActivity.class);
            startActivity(intent);
            // The transition has to be set right after startActivity to apply to this launch.
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v == queryImage) {
            Intent intent = new Intent(activity, QueryActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v == menuImage) {
            // Assumes the host activity is MainUI; any other host throws ClassCastException here
            // and in onPageSelected.
            MainUI mUi = (MainUI) activity;
            mUi.getSlidingMenu().toggle();
        } else if (v == networkErrorLayout) {
            // Retry swaps the error layout for the loading one, runs the whole setup again, then
            // asks the left fragment to reload its image.
            networkErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            setUpViews();
            ((MainUI) activity).getLeftFragment().obtainImage();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Reached through the indicator, which setUpViews registered as the page change listener.
     */
    @Override
    public void onPageSelected(int position) {


        // 第一页允许全屏滑出侧边栏，其他页不响应侧边栏滑动
        if (position == 0) {
            ((MainUI) getActivity()).getSlidingMenu().setTouchModeAbove(1);
        } else {
            ((MainUI) getActivity()).getSlidingMenu().setTouchModeAbove(2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and normal handling continues.
        return false;
    }

    /**
     * 加载头像
     */
    final void loadUserAvatar() {

        // Logged-out users get the default head image.
        if (!LoginPrefs.getBoolean(activity, "login")) {
            menuImage.setImageResource(R.drawable.big_head);
        } else {


            // 加载登陆到本地的信息
            LoginDbHelper dbHelper = new LoginDbHelper(getActivity().getApplicationContext());
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("login_info", null, null, null, null, null, null);
            // Reads the portrait URL again, so a value stored since loadLoginInfo is picked up.
            while (cursor.moveToNext()) {
                userPortrait = cursor.getString(cursor.getColumnIndex("userportrait"));
            }
            LogUtils.i(tag, "mUserId :" + userId + " mUserNick : " + userNick + "mUserPic :" + userPortrait);
            cursor.close();
            db.close();


            String path = ConfigPrefs.getString(activity,
                    "sp_user_pic");
            // A local picture file named in preferences takes priority; if the path is absent or
            // the file is missing, the server portrait URL is loaded instead.
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    // Setting a resource first clears the URI the view remembers, so setImageURI
                    // reloads even when the path is the same as before.
                    menuImage.setImageResource(R.drawable.big_head);
                    menuImage.setImageURI(Uri.parse(path));
                } else {
                    // Surrounding whitespace is trimmed from the URL; the options skip both
                    // caches, so a replaced picture at the same URL is fetched again.
                    imageLoader.displayImage(userPortrait == null ? null : userPortrait.trim(), menuImage, options);
                }
            } else {
                imageLoader.displayImage(userPortrait == null ? null : userPortrait.trim(), menuImage, options);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 通知各频道刷新列表，并按主题设置颜色
     */
    public void notifyViewPager() {
        // Walks only the live controllers and skips null entries.
        for (int i = 0; i < channelControllers.size(); i++) {

            BaseController controller = channelControllers.get(i);

            if (controller != null) {
                controller.notifyAdapter();
            }

        }

        // skipThemeUpdate is a one-shot flag: it suppresses the theme step for a single call and
        // is reset here.
        if (skipThemeUpdate) {
            skipThemeUpdate = false;
        } else {
            //判断白天夜晚
            boolean theme = ConfigPrefs.getBoolean(getActivity(),
                    "theme_style", true);

            // Besides the indicator colour, the divider and content background switch too, while
            // createView only colours the indicator.
            if (theme) {
                indicatorBar.setBackgroundColor(activity.getResources().getColor(R.color.dayidicatiortarcolor));
                lineView.setBackgroundResource(R.color.linewhitegray);
                contentLayout.setBackgroundResource(R.color.white);

                // Logs the inverse of theme, so true means night.
                LogUtils.i(tag, "IndicatorBar:" + (theme ? false : true));
            } else {
                indicatorBar.setBackgroundColor(activity.getResources().getColor(R.color.nightidicatiortarcolor));
                lineView.setBackgroundResource(R.color.linenightblack);
                contentLayout.setBackgroundResource(R.color.night);

                LogUtils.i(tag, "IndicatorBar:" + (theme ? false : true));
            }
        }

    }

    /**
     * 用户编辑后的 更新用户订阅的频道
     *
     * @param userChannels
     */
    void updateUserChannels(List<ChannelBean> userChannels) {
        // Order numbers follow list position. Example: channels A, B, C are sent with
        // channelorderno 0, 1 and 2.
        List<UserChannelBean> channelList = new ArrayList<UserChannelBean>();
        for (int i = 0; i < userChannels.size(); i++) {
            UserChannelBean channel = new UserChannelBean();

            channel.channelid = userChannels.get(i).channelid;
            channel.channelorderno = i;
            channelList.add(channel);
        }

        // Unlike the two list requests, this body is built by Gson from UpdateUserChannelBean
        // instead of from a map.
        UpdateUserChannelBean bean = new UpdateUserChannelBean();

        bean.userid = userId;
        bean.appid = "YOUR_APP_ID";
        bean.channellist = channelList;
        Gson gson = new Gson();
        String params = gson.toJson(bean);

        // A separate client is created for this request instead of the shared httpUtils.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams param = new RequestParams();
        param.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(activity, "token", null));
        try {
            param.setBodyEntity(new StringEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The callback receives the edited list as well as the fragment.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/api/app/updateuserchannellist", param,
                new SubscribeUpdateCallback(ContentFragment.this, userChannels));

    }

    /**
     * 自定义 PagerAdapter 二级标题栏目的适配器，数据源为 ChannelBean
     */
    public class ContentViewPager extends PagerAdapter {


        /**
         * 剩余需要重新创建的页面数
         */
        private int pendingRefreshCount = 0;

        /**
         * Maps each page view, which is the key returned from instantiateItem, to its controller
         * so destroyItem can drop the right one.
         */
        private Map<Object, BaseController> pageControllers = new HashMap<Object, BaseController>();

        @Override
        public int getCount() {
            // Reports zero pages while channels is null.
            return channels != null ? channels.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page keys are the views themselves, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms the rebuild: the next getCount() calls to getItemPosition report POSITION_NONE.
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Example: 5 channels with 3 live pages set the count to 5; the three live pages
            // answer POSITION_NONE and are destroyed and rebuilt, leaving 2 for later calls. Once
            // the count reaches 0, the default POSITION_UNCHANGED is returned.
            if (pendingRefreshCount > 0) {
                pendingRefreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ChannelBean channelBean = channels.get(position);
            LogUtils.i(tag, position + "   " + channelBean.name + channelBean.channelid);
            LogUtils.i(tag, "channelBean.channeltypeno=" + channelBean.channeltypeno);
            View view;

            // Company channels get CompanyInfoController; any other type number gets
            // NewsListController.
            if (channelBean.channeltypeno == EnumStateUtils.ChannelEnum.COMPANY_CHANNEL.getChannelValue()) {
                CompanyInfoController controller = new CompanyInfoController(activity, channelBean);
                view = controller.getRootView();

                controller.setNewsListType(NewConstants.defaultLayoutType);
                controller.setWindowsMetrics(screenWidth, screenHeight);

                // The view joins the container before initData, and the controller is recorded in
                // both collections so notifyViewPager and destroyItem can find it.
                container.addView(view);
                controller.initData();
                channelControllers.add(controller);
                pageControllers.put(view, controller);


            } else {
                NewsListController controller = new NewsListController(activity, channelBean);
                view = controller.getRootView();

                controller.setNewsListType(NewConstants.defaultLayoutType);
                controller.setWindowsMetrics(screenWidth, screenHeight);

                container.addView(view);
                controller.initData();
                channelControllers.add(controller);
                pageControllers.put(view, controller);

            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the key from the map yields the page's controller, which is then removed
            // from the live list; an unknown key yields null and removes nothing.
            channelControllers.remove(pageControllers.remove(object));
            LogUtils.i(tag, "destroyItem----" + ":" + position);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from the channel names, in the same order as the pages.
            return channels.get(position).name;
        }

    }

    /**
     * 获取屏幕的宽高
     */
    public void getWindowsPixels() {
        // Reads the default display's metrics in pixels for the page controllers.
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        LogUtils.i(tag, "widthMetrics:" + screenWidth);
        LogUtils.i(tag, "heightMetrics:" + screenHeight);
    }


    /**
     * Unregisters the four receivers registered in createView, then clears the loader's disk and
     * memory caches before the base teardown.
     */
    public void onDestroy() {
        activity.unregisterReceiver(picReceiver);
        activity.unregisterReceiver(channelReceiver);
        activity.unregisterReceiver(refreshReceiver);
        activity.unregisterReceiver(settingReceiver);
        imageLoader.clearDiskCache();// 清理imageLoader的本地磁盘缓存
        imageLoader.clearMemoryCache(); // 清理imageLoader的内存缓存
        super.onDestroy();
    }
}
