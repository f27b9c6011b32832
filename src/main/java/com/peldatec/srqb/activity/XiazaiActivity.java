/*
 * Shows a download screen whose title bar keeps only the back icon. initData looks up and hides
 * views, then initView attaches the single click listener.
 */
package com.peldatec.srqb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;

/**
 * 下载页面
 *
 */
public class XiazaiActivity extends BaseActivity implements View.OnClickListener{
	//返回
	private ImageView mBackImageView;
	private ImageView mMenuImageView;
	private ImageView mQueryImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiazai);
		
		// initData must run before initView, or mBackImageView is still null when the listener is
		// attached.
		initData();
		initView();
	}

	/**
	 * 获取控件
	 */
	private void initData() {
		mBackImageView = (ImageView) findViewById(R.id.tab_iv_black);
		mMenuImageView = (ImageView) findViewById(R.id.tab_iv_menu);
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);
		mQueryImageView = (ImageView) findViewById(R.id.tab_iv_query);
		mQueryImageView.setVisibility(View.GONE);
	}

	private void initView() {
		mBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finishes for any view, since the back icon is the only one registered.
		finish();
	}

}
