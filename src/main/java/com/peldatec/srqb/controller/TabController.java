/*
 * Base for a tab page. The constructor inflates a shared frame with a menu button, a query button,
 * a title and a content container, then fills the container with the view the subclass returns
 * from initContentView. Because initView runs from the constructor, a subclass's initContentView
 * executes before that subclass's field initializers and constructor body. The menu button toggles
 * the sliding menu of the hosting MainUI, so mContext must be that activity.
 */
package com.peldatec.srqb.controller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.activity.MainUI;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class TabController implements View.OnClickListener {

	protected Context mContext;
	protected View mRootView;
	protected ImageView mIvMenu;
	protected TextView mTvTitle;
	protected ImageView mIvQuery;
	protected FrameLayout mContentContainer;

	public TabController(Context context) {
		mContext = context;
		mRootView = initView(context);
	}

	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.base_tab, null);
		mIvMenu = (ImageView) view.findViewById(R.id.tab_iv_menu);
		mIvQuery = (ImageView) view.findViewById(R.id.tab_iv_query);
		mTvTitle = (TextView) view.findViewById(R.id.tab_tv_title);
		mContentContainer = (FrameLayout) view
				.findViewById(R.id.tab_content_container);
		mIvMenu.setOnClickListener(this);
		mIvQuery.setOnClickListener(this);
		View rootView = initContentView(context);
		mContentContainer.addView(rootView);
		return view;
	}

	/**
	 * 提供每个页签实现初始化布局的代码
	 */
	protected abstract View initContentView(Context context);

	public void initData() {
	}

	/**
	 * Get rootView
	 */
	public View getRootView() {
		return mRootView;
	}

	public void switchMenu(int type) {

	}
	public void setData(Object obj){
		
	}
	@Override
	public void onClick(View v) {
		// Clicks on mIvQuery are routed here too but are ignored in this base version; subclasses
		// can override onClick.
		if (v == mIvMenu) {
			SlidingMenu slidingMenu = ((MainUI) mContext).getSlidingMenu();
			slidingMenu.toggle();
		}
	}
}
