/*
 * Edits the signed-in user's channel list with two grids: a draggable grid of chosen channels on
 * top and a grid of recommended channels below. The user id is read from the login_info table and
 * handed to both DAOs, which feed the adapters. loadChannels rebuilds both adapters on create and
 * again on every resume. The edit label toggles the chosen-channel adapter's delete mode together
 * with GlobalConfig.debugEnabled. animateUp and animateDown slide the recommended section by one
 * row when the chosen-grid count crosses a multiple of four, and both exits send an
 * "update_channel" broadcast before finishing.
 */
package com.jallatix.android.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.peldatec.srqb.R;
import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.adapter.RecommendChannelAdapter;
import com.jallatix.android.event.ChannelEvents;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.AllChannelDao;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.channeldb.ChannelDbHelper2;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.DensityUtils;
import com.jallatix.android.utils.GlobalConfig;
import com.jallatix.android.utils.ListViewUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.view.GragGridView;
import com.jallatix.android.view.RecommendGridView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NewsChannelActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "NewsChannelActivity";
    private Context context;
    public DragAdapter customAdapter;
    public RecommendChannelAdapter recommendAdapter;
    private ChannelDao myChannelDao;
    private AllChannelDao recommendChannelDao;
    private List<ChannelBean> myChannels;
    public List<ChannelBean> allChannels;
    public GragGridView customGridView;// 用户选择的频道
    public RecommendGridView recommendGridView;// 可添加的频道
    private String userId;
    private ChannelDbHelper2 channelStore;

    RelativeLayout customLayout;
    RelativeLayout recommendTitleLayout;
    LinearLayout titleBar;
    RelativeLayout recommendLayout;
    private RelativeLayout fullScreenLayout;

    private ImageView backIcon;
    private ImageView menuIcon;

    private TextView titleView;
    private RelativeLayout editLayout;
    private TextView editText;
    private TextView editHintText;

    public static int screenWidth;
    public static int itemSpacing;

    private int itemMargin;

    private RequestQueue requestQueue;
    /**
     * True means the next click on the edit label enters delete mode; onResume resets it so the
     * screen always resumes out of edit mode.
     */
    boolean editMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newschannel);
        // The refresh event is posted on creation, before this activity has loaded any channels.
        EventBus.getDefault().post(new ChannelEvents.ChannelRefreshEvent());
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        LoginDbHelper loginDB = new LoginDbHelper(getApplicationContext());
        SQLiteDatabase queryDB = loginDB.getReadableDatabase();
        Cursor cursor = queryDB.query("login_info", null, null, null, null, null, null);
        // Each row overwrites userId, so the last row wins; with no rows userId stays null and is
        // passed as null to both DAOs.
        while (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
        }
        LogUtils.i(TAG, "mUserId :" + userId);
        cursor.close();
        queryDB.close();

        // Both DAOs are keyed by userId, so they must be built after the login query.
        myChannelDao = new ChannelDao(context, userId);
        recommendChannelDao = new AllChannelDao(context, userId);
        channelStore = new ChannelDbHelper2(this);
        // initViews must come first because loadChannels, getStruesHeight and bindListeners all
        // use the views it looks up.
        initViews();
        initScreenMetrics(); // 初始化屏幕参数
        getStruesHeight();
        loadChannels();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up channel changes made while the activity was in the background,
        // and debugEnabled is cleared to match editMode being reset.
        loadChannels();
        editMode = true;
        GlobalConfig.debugEnabled = false;
        if (customGridView != null) {
            customGridView.refresh();
        }
    }

    private void initViews() {
        customLayout = (RelativeLayout) findViewById(R.id.rl_mycustom);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);

        backIcon = (ImageView) findViewById(R.id.tab_iv_black);
        menuIcon = (ImageView) findViewById(R.id.tab_iv_menu);
        backIcon.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.INVISIBLE);

        titleView = (TextView) findViewById(R.id.tab_tv_title);
        titleView.setText("我的订制");
        editLayout = (RelativeLayout) findViewById(R.id.rl_tv_editor);
        editText = (TextView) findViewById(R.id.tv_editor);

        fullScreenLayout = (RelativeLayout) findViewById(R.id.rl_fullScreen);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend);
        recommendTitleLayout = (RelativeLayout) findViewById(R.id.ll_gv_recommend);

        customGridView = (GragGridView) findViewById(R.id.gv_mycustom);
        recommendGridView = (RecommendGridView) findViewById(R.id.gv_recommend);
        editHintText = (TextView) findViewById(R.id.tv_editorword);
        ((ImageView) findViewById(R.id.tab_iv_query)).setVisibility(View.INVISIBLE);

        // 10 dp in pixels, added to a row's height as the spacing when the recommended section
        // slides.
        itemMargin = DensityUtils.dip2px(this, 10.0F);
    }

    /**
     * 加载频道信息
     */
    private void loadChannels() {
        // Recommended channels load first so recommendTitleLayout is already sized when the
        // chosen-channel adapter receives it.
        loadRecommendChannels();
        myChannels = myChannelDao.selectAllChannel();
        // A fresh adapter is built on every load, replacing the list rather than merging into it.
        customAdapter = new DragAdapter(context, myChannels, customGridView, myChannelDao, userId, recommendTitleLayout);
        customGridView.setRelativeLayout(recommendLayout);
        customGridView.setFullScreenLayout(fullScreenLayout);
        customGridView.setAdapter(customAdapter);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        customGridView.setOnItemClickListener(new ChannelItemClickListener(this));
        recommendGridView.setOnItemClickListener(new ChannelDeleteClickListener(this));
    }

    /**
     * listview 回弹动画
     * 
     * @param view
     */
    void animateUp(View view) {
        recommendLayout.measure(0, 0);
        recommendTitleLayout.measure(0, 0);

        // Rows are counted as groups of four: a count of 5 gives (5-1)%4 = 0 and slides the
        // section up by view height plus itemMargin, while 6 gives 1 and nothing moves.
        if ((customGridView.getCount() - 1) % 4 == 0) {
            ObjectAnimator listViewAnimator = ObjectAnimator.ofFloat(recommendLayout, "translationY", 0, -(view.getHeight() + itemMargin));
            listViewAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            listViewAnimator.setDuration(GlobalConfig.DELAY_MS);
            listViewAnimator.start();

            ObjectAnimator titleViewAnimator = ObjectAnimator.ofFloat(recommendTitleLayout, "translationY", 0, -(view.getHeight() + itemMargin));
            listViewAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            titleViewAnimator.setDuration(GlobalConfig.DELAY_MS);
            titleViewAnimator.start();
            // The listener is attached to the title animator and receives its end event.
            titleViewAnimator.addListener(new ChannelAnimationResetListener(this));
        }
    }

    final void animateDown(View view) {
        recommendLayout.measure(0, 0);
        recommendTitleLayout.measure(0, 0);

        // The reverse case: a count of 8 gives 8%4 = 0 and slides both layouts from the raised
        // offset back to 0, while 7 leaves them in place.
        if (customGridView.getCount() % 4 == 0) {
            ObjectAnimator listViewAnimator = ObjectAnimator.ofFloat(recommendLayout, "translationY", -(view.getHeight() + itemMargin), 0);
            listViewAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            listViewAnimator.setDuration(GlobalConfig.DELAY_MS);
            listViewAnimator.start();

            ObjectAnimator titleViewAnimator = ObjectAnimator.ofFloat(recommendTitleLayout, "translationY", -(view.getHeight() + itemMargin), 0);
            listViewAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            titleViewAnimator.setDuration(GlobalConfig.DELAY_MS);
            titleViewAnimator.start();
            titleViewAnimator.addListener(new ChannelAnimationCancelListener(this));
        }
    }

    /**
     * 从本地获取我的频道
     */
    private List<ChannelBean> getMyChannels() {
        return myChannelDao.selectAllChannel();
    }

    private void loadRecommendChannels() {
        allChannels = recommendChannelDao.selectAllChannel();
        // A placeholder entry named "空" with id "0" is appended, so the recommended grid always
        // has at least one item; the DAO's list must therefore be mutable.
        ChannelBean empty = new ChannelBean();
        empty.name = "空";
        empty.channelid = "0";
        allChannels.add(empty);
        recommendAdapter = new RecommendChannelAdapter(context, allChannels, recommendGridView, recommendChannelDao, userId);
        recommendGridView.setRelativeLayout(recommendTitleLayout);
        recommendGridView.setFullScreenLayout(fullScreenLayout);
        recommendGridView.setAdapter(recommendAdapter);

        // The recommended title layout is set to the grid's full height plus 112 pixels, and the
        // measured height is logged before and after the change.
        int fullHeight = ListViewUtils.getListViewHeightBasedOnChildren(recommendGridView);

        recommendTitleLayout.measure(0, 0);
        LogUtils.i(TAG, "fullHeight--------------" + recommendTitleLayout.getMeasuredHeight());
        ViewGroup.LayoutParams layoutParams = recommendTitleLayout.getLayoutParams();
        layoutParams.height = fullHeight + 112;
        recommendTitleLayout.setLayoutParams(layoutParams);
        recommendTitleLayout.measure(0, 0);
        LogUtils.i(TAG, "fullHeight2--------------" + recommendTitleLayout.getMeasuredHeight());
    }

    /**
     * Screen width and height in pixels go into shared GlobalConfig fields; pageSize receives the
     * height.
     */
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalConfig.screenWidth = dm.widthPixels;
        GlobalConfig.pageSize = dm.heightPixels;
    }

    /**
     * The pre-draw listeners run after layout, when the chosen-channel layout and title bar have
     * real heights to read.
     */
    public void getStruesHeight() {
        ViewTreeObserver vto = customLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ChannelHeightInitListener(this));

        ViewTreeObserver vto2 = titleBar.getViewTreeObserver();
        vto2.addOnPreDrawListener(new ChannelHeightAccumulator(this));
    }

    /**
     * The back key sends the update broadcast with position -1, which also finishes the activity;
     * false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendUpdateBroadcast(-1);
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_iv_black:
                sendUpdateBroadcast(-1);
                break;
            case R.id.rl_tv_editor:
                // The first click turns on delete mode, switches the label to "完成" and shows the
                // hint; the next click turns it off, refreshes the grid and restores "编辑". The
                // ternary flips editMode each time.
                if (editMode) {
                    GlobalConfig.debugEnabled = true;
                    customAdapter.setisDelete(true);
                    customAdapter.notifyDataSetChanged();
                    editMode = !editMode ? true : false;
                    editText.setText("完成");
                    editHintText.setVisibility(View.VISIBLE);
                } else {
                    GlobalConfig.debugEnabled = false;
                    customAdapter.setisDelete(false);
                    customGridView.refresh();
                    editMode = !editMode ? true : false;
                    editText.setText("编辑");
                    editHintText.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts action "update_channel" with the given position (both exits here pass -1), then
     * finishes with the exit animation, so any caller leaves this activity.
     */
    void sendUpdateBroadcast(int position) {
        Intent i = new Intent();
        i.setAction("update_channel");
        i.putExtra("position", position);
        sendBroadcast(i);
        finish();
        overridePendingTransition(R.anim.finishcome_activity_animation, R.anim.finishout_activity_animation);
    }
}
