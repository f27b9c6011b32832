package com.jallatix.android.activity;

import com.jallatix.android.utils.ToastHelper;

/**
 * Shows the "cleared" toast with the application context of the activity.
 */
class SettingClearRunnable implements Runnable{
	final SettingActivity task;
	SettingClearRunnable(SettingActivity task) {
		this.task = task;
	}
	@Override
	public void run() {
		  ToastHelper.showShort(task.getApplicationContext(), "清除成功");
	}
}
