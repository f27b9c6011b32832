/*
 * Runs after a user-info save: it broadcasts "update.ui.pic", shows a saved toast on the
 * callback's activity and posts FinishDelayRunnable 1500 ms later to close it.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

class SaveSuccessRunnable2 implements Runnable{
	final UserInfoUpdateCallback activity;
	SaveSuccessRunnable2(UserInfoUpdateCallback activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setAction("update.ui.pic");
		activity. activity.sendBroadcast(intent);
		Toast.makeText(activity. activity, "保存成功", Toast.LENGTH_SHORT).show();
		// The no-argument Handler binds to the looper of the current thread, so this must run on a
		// thread that has one.
		Handler handler = new Handler();
		handler.postDelayed(new FinishDelayRunnable(this), 1500);
	}
}
