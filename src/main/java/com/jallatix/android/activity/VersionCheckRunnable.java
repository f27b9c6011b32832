/*
 * Runs a version check by creating an UpdateManager bound to MainUI and calling checkUpVersion
 * with false.
 */
package com.jallatix.android.activity;

import com.jallatix.android.view.UpdateManager;

class VersionCheckRunnable implements Runnable {
	final MainUI activity;

	VersionCheckRunnable(MainUI mainUI) {
		this.activity = mainUI;
	}

	@Override
	public void run() {
		new UpdateManager(activity).checkUpVersion(false);
	}
}
