/*
 * Builds the tab frame from the base_tab layout and fills its content container with the view a
 * subclass returns from createContentView. The controller itself listens for clicks on both the
 * menu and query buttons.
 */
package com.jallatix.android.controller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.activity.MainUI;

public abstract class TabController implements View.OnClickListener{
	protected Context context;
	protected View rootView;
	protected ImageView menuButton;
	protected ImageView queryButton;
	protected TextView titleView;
	protected FrameLayout contentContainer;

	public TabController(Context context) {
		this.context = context;
		// initView, and so createContentView, run inside this constructor, before the subclass's
		// field initializers and constructor body. createContentView therefore must not rely on
		// them.
		rootView = initView(context);
	}

	/**
	 * 初始化view
	 */
	protected View initView(Context context) {
		View view = View.inflate(context, R.layout.base_tab, null);
		menuButton = (ImageView) view.findViewById(R.id.tab_iv_menu);
		queryButton = (ImageView) view.findViewById(R.id.tab_iv_query);
		titleView = (TextView) view.findViewById(R.id.tab_tv_title);
		contentContainer = (FrameLayout) view.findViewById(R.id.tab_content_container);
		menuButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		View contentView = createContentView(context);
		contentContainer.addView(contentView);
		return view;
	}
	/**
	 * 获取显示的view
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	public void initData(){}

	public void setData(Object obj){}

	protected abstract View createContentView(Context context);

	@Override
	public void onClick(View v) {
		// Only the menu button is handled here. It needs the context to be a MainUI, or the cast
		// throws ClassCastException.
		if(v ==menuButton){
			//打开或者关闭侧边栏
			((MainUI)context).getSlidingMenu().toggle();
		}
	}
	public void switchMenu(int position){
	}
}
