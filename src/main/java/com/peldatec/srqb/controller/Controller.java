/*
 * Base for view builders: the constructor stores the context and calls initView at once, keeping
 * its result as the root view; initData is an optional later hook.
 */
package com.peldatec.srqb.controller;

import android.content.Context;
import android.view.View;

/**
 * 
 * @函数名 Controller
 * @功能描述 初始化控键
 * @参数说明 
 * @返回值
 */
public abstract class Controller {
	protected Context mContext;
	protected View mRootView;

	public Controller(Context context) {
		this.mContext = context;
		this.mRootView = initView(context);
	}

	protected abstract View initView(Context context);

	public View getRootView() {
		return mRootView;
	}

	/**
	 * 
	 * @函数名 initData
	 * @功能描述 初始化数据
	 * @参数说明
	 * @返回值
	 * @抛出异常
	 */
	public void initData() {

	}
}
