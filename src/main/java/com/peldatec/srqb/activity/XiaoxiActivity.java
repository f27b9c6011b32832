/*
 * Shows a two-tab message screen, switching the fragment in R.id.fl between XiTongFragment and
 * XiaoxiFragment. onCreate applies the saved skin and, on API 19 and up, a translucent tinted
 * status bar, then initView opens on the XiTongFragment tab and initData wires the clicks. Each
 * tab click recolours both tab labels, picking the unselected colour from the "theme" preference,
 * and swaps in a new fragment instance. The back icon closes the activity.
 */
package com.peldatec.srqb.activity;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.fragment.XiTongFragment;
import com.peldatec.srqb.fragment.XiaoxiFragment;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.view.SkinSettingManager;
import com.peldatec.srqb.view.SystemBarTintManager;

public class XiaoxiActivity extends FragmentActivity implements View.OnClickListener{
	private TextView mTv_xiaoxi,mTv_xitong;
	private RelativeLayout mRl_xitong,mRl_xiaoxi;
	private TextView mTab_tv_title;
	private ImageView mTab_iv_menu,mTab_iv_black,mTab_iv_query;
	/**
	 * Style resource id returned by SkinSettingManager, kept for setTheme.
	 */
	private int themes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置主题
		SkinSettingManager skinSettingManager=new SkinSettingManager(this);
		// Set before super.onCreate and setContentView so the inflated layout uses this skin.
		themes = skinSettingManager.getCurrentSkinRes();
		setTheme(themes);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);

		// 版本4.4及以上才有用
		if (Build.VERSION.SDK_INT >= 19) {
			// Only reached on API 19 or higher, where FLAG_TRANSLUCENT_STATUS exists.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		// initView must run first: initData attaches listeners to the views it looks up.
		initView();
		initData();
	}
	/* 初始化view */
	private void initView() {
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		// Of the three title-bar icons, only the back icon stays visible.
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_query.setVisibility(View.GONE);
		
		mRl_xitong = (RelativeLayout) findViewById(R.id.rl_xitong);
		mRl_xiaoxi = (RelativeLayout) findViewById(R.id.rl_xiaoxi);
		mTv_xiaoxi = (TextView) findViewById(R.id.tv_xiaoxi);
		mTv_xitong = (TextView) findViewById(R.id.tv_xitong);
		// Marks the system tab as selected to match the fragment shown below.
		mTv_xitong.setTextColor(getResources().getColor(R.color.content_color));//改变文字颜色
		FragmentManager fm = getFragmentManager();
		FragmentTransaction beginTransaction = fm.beginTransaction();
		// replace removes whatever fragment is in R.id.fl, so only one tab page is ever attached
		// there.
		beginTransaction.replace(R.id.fl, new XiTongFragment());
		beginTransaction.commit();
		
	
	}
	/* 初始化数据 */
	private void initData() {
		mRl_xiaoxi.setOnClickListener(this);
		mRl_xitong.setOnClickListener(this);
		mTab_iv_black.setOnClickListener(this);
	}
	/* 单击事件监听 */
	@Override
	public void onClick(View v) {
		// Tab clicks come from the two RelativeLayouts, not the TextViews inside them.
		switch (v.getId()) {
		case R.id.rl_xiaoxi:
			
			// The tapped tab's label gets content_color; the other label gets an unselected
			// colour.
			mTv_xiaoxi.setTextColor(getResources().getColor(R.color.content_color));
			// When the "theme" preference reads true, the other label uses xtxiaoxi_y_color,
			// otherwise xtxiaoxi_color.
			boolean isDarkTheme = PreferenceUtils.getBoolean(XiaoxiActivity.this, "theme");
				//判断主题 
				if(!isDarkTheme)
				{
					mTv_xitong.setTextColor(getResources().getColor(R.color.xtxiaoxi_color));
				}else {
					mTv_xitong.setTextColor(getResources().getColor(R.color.xtxiaoxi_y_color));
				}
				
			FragmentManager fm = getFragmentManager();
			FragmentTransaction beginTransaction = fm.beginTransaction();
			// A new XiaoxiFragment is created on every tap, even if that tab is already showing.
			beginTransaction.replace(R.id.fl, new XiaoxiFragment());
			beginTransaction.commit();
			
			break;
		case R.id.rl_xitong:
			
			// Mirror of the message-tab branch with the roles of the two labels swapped.
			mTv_xitong.setTextColor(getResources().getColor(R.color.content_color));
			boolean isDarkTheme1 = PreferenceUtils.getBoolean(XiaoxiActivity.this, "theme");
			//判断主题 
					if(!isDarkTheme1)
					{
						mTv_xiaoxi.setTextColor(getResources().getColor(R.color.xtxiaoxi_color));
					}else {
						mTv_xiaoxi.setTextColor(getResources().getColor(R.color.xtxiaoxi_y_color));
					}
			FragmentManager fm1 = getFragmentManager();
			FragmentTransaction beginTransaction1 = fm1.beginTransaction();
			// Also builds a fresh XiTongFragment each time, the same as the one shown on start.
			beginTransaction1.replace(R.id.fl, new XiTongFragment());
			beginTransaction1.commit();
			
			break;
		case R.id.tab_iv_black:
			// Back icon closes this screen.
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 系统顶部状态栏设置
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		//透明状态栏
		Window win = getWindow();
		// Edits a copy of the layout params; nothing changes until setAttributes.
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// true ORs the translucent bit in, false clears only that bit, leaving other flags intact.
		if (on) {
		winParams.flags |= bits;
		} else {
		winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
