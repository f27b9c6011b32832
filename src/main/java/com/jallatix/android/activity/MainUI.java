/*
 * Main screen that hosts a content fragment and a left sliding menu fragment. It applies the day
 * or night theme from preferences and tints the status bar on newer devices. It stores the screen
 * size on the application object. Once a day on Wi-Fi it schedules a version check. A news id
 * passed in the launch intent is forwarded to the detail screen. Back needs two presses to exit
 * the app.
 */
package com.jallatix.android.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.peldatec.srqb.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.fragment.ContentFragment;
import com.jallatix.android.fragment.LeftFragment;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DensityUtils2;
import com.jallatix.android.utils.ImageLoadUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;
import com.jallatix.android.view.StatusBarTintManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * 
 * @Description: 程序主界面
 * 
 */
public class MainUI extends SlidingFragmentActivity {

	private static final String LEFT_TAG = "left";
	private static final String CONTENT_TAG = "content";
	protected static final String TAG = "MainUI";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both window and orientation settings are applied before super.onCreate and before any
		// content is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		BaseApplication baseApplication = (BaseApplication) getApplicationContext();
		// Marks the welcome screen as already shown on the shared application object.
		baseApplication.welcomeShown = true;
		// 取得主题风格信息并赋值
		boolean normal = ConfigPrefs.getBoolean(this, "theme_style", true);
		if (normal) {
			// The theme has to be set before super.onCreate so the inflated views pick up its
			// styles.
			setTheme(R.style.normalTheme);
		} else {
			setTheme(R.style.nightTheme);
		}
		super.onCreate(savedInstanceState);
		// Level 19 is the first that supports FLAG_TRANSLUCENT_STATUS, which
		// setStatusBarTranslucent applies.
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBarTranslucent(true);
			StatusBarTintManager tintManager = new StatusBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.maincolor);
		}
		setContentView(R.layout.main_ui);
		setBehindContentView(R.layout.main_left);

		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);// 设置左滑菜单
		slidingMenu.setBehindWidth(DensityUtils2.dip2px(this, 250.0F));// 设置菜单宽度
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		slidingMenu.setShadowDrawable(R.drawable.shadow);// 设置左右滑菜单阴影图
		// The shadow is one thirtieth of the display width, for example 36 pixels on a
		// 1080-pixel-wide screen.
		slidingMenu.setShadowWidth(this.getWindowManager().getDefaultDisplay()
				.getWidth() / 30);// 设置阴影宽度

		addFragments();

		checkUpdate();

		setScreenMetrics();

		// A launch that carries push_newsid opens that news item on top of the main screen right
		// away.
		String newsId = getIntent().getStringExtra("push_newsid");
		if (!TextUtils.isEmpty(newsId)) {
			Intent intent = new Intent(MainUI.this, NewsDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_newsid", newsId);
			startActivity(intent);
		}
	}

	private void addFragments() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The tags let getLeftFragment and getContentFragment find these instances later through
		// the fragment manager.
		transaction.add(R.id.main_left_container, new LeftFragment(), LEFT_TAG);
		transaction.add(R.id.main_content_container, new ContentFragment(),
				CONTENT_TAG);
		transaction.commit();
	}

	public LeftFragment getLeftFragment() {
		FragmentManager fm = getSupportFragmentManager();
		LeftFragment leftFragment = (LeftFragment) fm.findFragmentByTag(LEFT_TAG);
		return leftFragment;
	}

	public ContentFragment getContentFragment() {
		FragmentManager fm = getSupportFragmentManager();
		ContentFragment fragment = (ContentFragment) fm.findFragmentByTag(CONTENT_TAG);
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		return false;
	}

	/**
	 * Static, so the flag is shared by every MainUI instance rather than stored per screen.
	 */
	static Boolean backPressedOnce = false;

	/**
	 * 两次点击退出事件处理
	 */
	private void handleBackPress() {

		// The first press shows a hint and schedules ResetFlagTask after 2000 ms; a second press
		// that arrives while the flag is still true finishes the activity.
		if (!backPressedOnce) {
			backPressedOnce = true;

			ToastHelper.showShort(getApplicationContext(), "再按一次退出程序");
			new Timer().schedule(new ResetFlagTask(this), 2000);
		} else {
			finish();
		}
	}

	/*
	 * 版本更新检查
	 */
	public void checkUpdate() {
		boolean netUseable = ImageLoadUtils.getWifiConnected(this);
		LogUtils.i(TAG, "网络状态：" + netUseable);
		// Nothing is checked when getWifiConnected returns false.
		if (netUseable) {
			long time = System.currentTimeMillis();

			Date curDate = new Date(time);// 获取当前时间

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = formatter.format(curDate);
			// The default never equals a formatted date, so the first run always goes on to the
			// check.
			String oldDate = ConfigPrefs.getString(this,"checkup_version_date", "520");
			// The date is saved before the delayed check runs, so the check is scheduled at most
			// once per calendar day, even if it later fails.
			if (date.equals(oldDate)) {
				LogUtils.i(TAG, "checkUpdate 返回：" + date);
			} else {
				LogUtils.i(TAG, "checkUpdate 更新：" + date);
				ConfigPrefs.setString(this, "checkup_version_date", date);
				Handler handler = new Handler();
				handler.postDelayed(new VersionCheckRunnable(this), 2000);
			}
		}
	}

	/*
	 * 设置状态栏透明
	 */
	@TargetApi(19)
	private void setStatusBarTranslucent(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND-NOT clears only that bit, so the
			// other window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setScreenMetrics() {
		WindowManager wm = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		BaseApplication app = (BaseApplication) getApplication();
		// Records the display size in pixels on the application object, for screens that need it
		// later.
		app.setScreenMetrics(metrics.widthPixels, metrics.heightPixels);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
