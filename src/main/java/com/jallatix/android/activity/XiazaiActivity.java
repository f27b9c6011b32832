/*
 * Plain screen that shows its layout with only the back arrow visible in the title bar. Tapping
 * that arrow or pressing the back key finishes it with a slide-right transition.
 */
package com.jallatix.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.peldatec.srqb.R;
import com.jallatix.android.base.BaseActivity;

public class XiazaiActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private ImageView menuButton;
	private ImageView queryButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiazai);
		
		initViews();
		setListeners();
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.tab_iv_black);
		menuButton = (ImageView) findViewById(R.id.tab_iv_menu);
			backButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.GONE);
		queryButton = (ImageView) findViewById(R.id.tab_iv_query);
			queryButton.setVisibility(View.GONE);
	}

	
	private void setListeners() {
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down by finishing directly. super is never called, and false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
