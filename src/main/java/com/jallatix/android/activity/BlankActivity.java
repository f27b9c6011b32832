/*
 * Shows one image that opens MainUI when tapped, and makes the back key need two presses to
 * finish. The first press sets exitPending, shows a toast and schedules ResetFlagTask2 on a Timer
 * for 2000 ms. A second press while the flag is set calls finish.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.peldatec.srqb.R;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.utils.ToastHelper;

import java.util.Timer;

/**
 * 空白Activity
 */
public class BlankActivity extends BaseActivity {
	private ImageView mBlank;
	private ImageView mBackImageView;
	private ImageView mMenuImageView;
	private ImageView mQueryImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);

		initView();

		initData();
	}

	private void initView() {
		mBlank = (ImageView) findViewById(R.id.blank);
		// 可见Tab
		mBackImageView = (ImageView) findViewById(R.id.tab_iv_black);
		mMenuImageView = (ImageView) findViewById(R.id.tab_iv_menu);
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);

		// 隐藏Tab
		mQueryImageView = (ImageView) findViewById(R.id.tab_iv_query);
		mQueryImageView.setVisibility(View.GONE);
	}

	private void initData() {
		mBlank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new MainUI and leaves this activity running beneath it.
				Intent intent = new Intent(getApplicationContext(),MainUI.class);
				startActivity(intent);
			}
		});
	}

	/** 第一次按返回键后为 true，2 秒后由 ResetFlagTask2 复位 */
	static boolean exitPending = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			recoverBy2Click();
		}
		// super.onKeyDown is not called, so the default back handling is bypassed; only
		// recoverBy2Click can finish the activity.
		return false;
	}

	private void recoverBy2Click() {
		if (!exitPending) {
			exitPending = true;
			ToastHelper.showShort(getApplicationContext(), "再按一次退出程序");
			Timer tExit = new Timer();
			tExit.schedule(new ResetFlagTask2(this), 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			finish();
		}
	}
}
