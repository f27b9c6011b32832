/*
 * Shows two message tabs that swap a personal-message fragment and a system-message fragment
 * inside the container R.id.fl. The theme comes from a stored preference before the layout is
 * inflated, and on API 19 and later the status bar is made translucent and tinted. Every tab
 * switch opens one platform FragmentTransaction, hides each fragment it knows of, then adds the
 * chosen fragment under its tag the first time or shows it again afterwards, and commits. The back
 * icon and the hardware back key both finish with the same slide-right animation.
 */
package com.jallatix.android.activity;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.fragment.MyMessageFragment;
import com.jallatix.android.fragment.SystemMessageFragment;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.view.StatusBarTintManager;

public class MyMessageActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "MyMessageActivity";
    /**
     * Tags let findFragmentByTag recover fragments the FragmentManager restored, so the two tags
     * must stay distinct and match those used in the add calls.
     */
    private static final String TAG_MY_MESSAGE = "my_message_fragment";
    private static final String TAG_SYSTEM_MESSAGE = "system_message_fragment";
    private TextView titleView;
    private ImageView menuIcon;
    private ImageView backIcon;
    private ImageView queryIcon;

    MyMessageFragment myMessageFragment;
    SystemMessageFragment systemMessageFragment;

    private TextView myMessageTab;
    private TextView systemMessageTab;

    private RelativeLayout myMessageLayout;
    private RelativeLayout systemMessageLayout;

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before any content is set, so this stays ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        // A missing "theme_style" preference counts as true and gives the normal theme; only a
        // stored false selects the night theme. setTheme runs before setContentView so the layout
        // inflates with the chosen theme.
        if (ConfigPrefs.getBoolean(this, "theme_style", true)) {
            setTheme(R.style.normalTheme);
        } else {
            setTheme(R.style.nightTheme);
        }
        setContentView(R.layout.activity_xiaoxi);

        // FLAG_TRANSLUCENT_STATUS exists from API 19; the tint manager then paints maincolor
        // behind the now-translucent bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            StatusBarTintManager tintManager = new StatusBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.maincolor);
        }
        initViews();
        initListeners();
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tab_tv_title);
        menuIcon = (ImageView) findViewById(R.id.tab_iv_menu);
        backIcon = (ImageView) findViewById(R.id.tab_iv_black);
        queryIcon = (ImageView) findViewById(R.id.tab_iv_query);

        menuIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
        queryIcon.setVisibility(View.GONE);

        myMessageLayout = (RelativeLayout) findViewById(R.id.rl_mymessage);
        systemMessageLayout = (RelativeLayout) findViewById(R.id.rl_systemmessage);

        myMessageTab = (TextView) findViewById(R.id.tv_mymessage);
        systemMessageTab = (TextView) findViewById(R.id.tv_systemmessage);
        showSelectedFragment();
    }

    /**
     * The personal-message tab is always the one selected on first display.
     */
    private void showSelectedFragment() {

        myMessageTab.setSelected(true);
        systemMessageTab.setSelected(false);

        // After the activity is recreated the fields are null but the FragmentManager may already
        // hold restored fragments; looking them up by tag first keeps a second copy from being
        // added on top.
        if (myMessageFragment == null) {
            myMessageFragment = (MyMessageFragment) getFragmentManager().findFragmentByTag(TAG_MY_MESSAGE);
        }
        if (systemMessageFragment == null) {
            systemMessageFragment = (SystemMessageFragment) getFragmentManager().findFragmentByTag(TAG_SYSTEM_MESSAGE);
        }
        FragmentTransaction transition = getFragmentManager().beginTransaction();
        // Hiding everything first keeps exactly one fragment visible once the transaction commits.
        hideFragments(transition);
        if (myMessageFragment == null) {
            myMessageFragment = new MyMessageFragment();
            LogUtils.i(TAG, "add messageFramgent == null");
            transition.add(R.id.fl, myMessageFragment, TAG_MY_MESSAGE);
        } else {
            transition.show(myMessageFragment);
        }
        transition.commit();
    }

    /**
     * Null fields are skipped, so a fragment never created yet needs no special case.
     */
    private void hideFragments(FragmentTransaction transition) {
        if (myMessageFragment != null) {
            transition.hide(myMessageFragment);
            LogUtils.i(TAG, " hide messageFramgent ");
        }
        if (systemMessageFragment != null) {
            transition.hide(systemMessageFragment);
            LogUtils.i(TAG, " hide systemFramgent ");
        }
    }

    private void initListeners() {
        titleView.setText("我的消息");
        // Marks the personal-message row selected so it matches the tab state set in
        // showSelectedFragment.
        myMessageLayout.setSelected(true);
        systemMessageLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The system fragment is created lazily here on its first selection, then reused by
            // show on later clicks.
            case R.id.rl_systemmessage:
                myMessageTab.setSelected(false);
                systemMessageTab.setSelected(true);
                FragmentTransaction transition = getFragmentManager().beginTransaction();
                hideFragments(transition);
                if (systemMessageFragment == null) {
                    systemMessageFragment = new SystemMessageFragment();
                    LogUtils.i(TAG, " click systemFramgent == null");
                    transition.add(R.id.fl, systemMessageFragment, TAG_SYSTEM_MESSAGE);
                } else {
                    transition.show(systemMessageFragment);
                    LogUtils.i(TAG, " click systemFramgent show");
                }
                transition.commit();
                break;
            // Same hide-then-add-or-show sequence as showSelectedFragment, also covering the case
            // where the fragment is still null.
            case R.id.rl_mymessage:
                systemMessageTab.setSelected(false);
                myMessageTab.setSelected(true);
                FragmentTransaction transitionSystem = getFragmentManager().beginTransaction();
                hideFragments(transitionSystem);
                if (myMessageFragment == null) {
                    myMessageFragment = new MyMessageFragment();
                    LogUtils.i(TAG, " click messageFramgent == null");
                    transitionSystem.add(R.id.fl, myMessageFragment, TAG_MY_MESSAGE);
                } else {
                    transitionSystem.show(myMessageFragment);
                    LogUtils.i(TAG, " click messageFramgent show");
                }
                transitionSystem.commit();
                break;
            // The back icon behaves like the back key: finish, then the slide-right exit
            // animation.
            case R.id.tab_iv_black:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
    }
    /**
     * 沉浸模式
     * 
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Only the FLAG_TRANSLUCENT_STATUS bit is changed; OR sets it and AND with its complement
        // clears it, leaving every other window flag as it was.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Only the back key triggers finishing; the method returns false for every key and does not
     * call the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }
}
