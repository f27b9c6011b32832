/*
 * Closes the activity held by the save callback and plays the push-right transition.
 * SaveSuccessRunnable2 posts it 1.5 s after the save toast.
 */
package com.jallatix.android.activity;

import com.peldatec.srqb.R;

class FinishDelayRunnable implements Runnable{
	final SaveSuccessRunnable2 task2;

	FinishDelayRunnable(SaveSuccessRunnable2 task) {
		task2 = task;
	}
	
	@Override
	public void run() {
		task2. activity. activity.finish();
		task2. activity. activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
