package com.jallatix.android.activity;

import com.jallatix.android.utils.ToastHelper;

/**
 * Shows the "cleared" toast with the application context of the activity held by task.
 */
class SettingClearRunnable implements Runnable{
	final SettingActivity$3 task;
	SettingClearRunnable(SettingActivity$3 task) {
		this.task = task;
	}
	@Override
	public void run() {
		  ToastHelper.showShort(task.activity.getApplicationContext(), "清除成功");
	}
}
