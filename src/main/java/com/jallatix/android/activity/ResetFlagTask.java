/*
 * A timer task that clears the static MainUI.backPressedOnce flag when it fires.
 */
package com.jallatix.android.activity;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {
	final MainUI activity;

	ResetFlagTask(MainUI mainUI) {
		this.activity = mainUI;
	}

	@Override
	public void run() {
		MainUI.backPressedOnce = false;
	}
}
