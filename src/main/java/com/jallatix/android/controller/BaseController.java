package com.jallatix.android.controller;

import android.content.Context;
import android.view.View;

import java.util.regex.Pattern;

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

	/**
	 * Whether id is a whole value of key in the JSON text, so "12" does not match in "5123".
	 */
	static boolean containsIdValue(String text, String key, String id) {
		return Pattern.compile("\"" + key + "\"\\s*:\\s*\"?" + Pattern.quote(id) + "(?:\"|[,}\\s])")
				.matcher(text).find();
	}
	public abstract void notifyAdapter();

}
