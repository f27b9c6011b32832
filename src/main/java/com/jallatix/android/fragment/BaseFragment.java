/*
 * Lets subclasses supply their view and load their data through overridable hooks instead of
 * lifecycle methods. onAttach keeps the host activity in a field. onCreateView asks initView first
 * and calls createView only when that returns null. onActivityCreated then always runs initData
 * followed by setUpViews.
 */
package com.jallatix.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类。子类用 initView()/initData() 或 createView()/setUpViews() 其中一对：
 * 前者建立界面，onCreateView 返回它；后者在界面建立之后加载数据。
 */
public abstract class BaseFragment extends Fragment {
	/** 宿主 Activity */
	public Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView();
		// If both hooks return null, the fragment has no view.
		if (view == null) {
			view = createView();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		setUpViews();
	}

	/** 建立界面 */
	protected View initView() {
		return null;
	}

	/** 加载数据 */
	protected void initData() {
	}

	/** 建立界面（同 initView） */
	protected View createView() {
		return null;
	}

	/** 加载数据（同 initData） */
	protected void setUpViews() {
	}
}
