package com.jallatix.android.controller;

import android.content.Context;
import android.view.View;

/**
 * createView is called from the constructor, before subclass fields are initialised. The view must
 * be built from the passed context only.
 */
public abstract class BaseController{
	protected Context context;
	protected View rootView;
	public BaseController(Context context) {
		this.context = context;
		rootView = createView(context);
	}
	/**
	 * 获取显示的view
	 */
	public View getRootView() {
		return rootView;
	}
	
	public void initData(){
		
	}
	protected abstract View createView(Context context);
	public abstract void notifyAdapter();

}
