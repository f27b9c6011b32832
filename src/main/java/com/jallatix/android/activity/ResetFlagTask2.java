/*
 * Timer task that clears the static BlankActivity.exitPending flag. The stored activity is never
 * read.
 */
package com.jallatix.android.activity;

import java.util.TimerTask;

class ResetFlagTask2 extends TimerTask {
	final BlankActivity activity;

	ResetFlagTask2(BlankActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		BlankActivity.exitPending = false;
	}
}
