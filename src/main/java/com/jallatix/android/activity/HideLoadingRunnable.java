/*
 * Hides the loading layout of the activity that belongs to the given HotWordCallback when run.
 */
package com.jallatix.android.activity;

import android.view.View;

class HideLoadingRunnable implements Runnable {
	private final HotWordCallback host;

	HideLoadingRunnable(HotWordCallback host) {
		super();
		this.host = host;
	}

	@Override
	public void run() {
		host.activity.loadingLayout.setVisibility(View.GONE);
	}
}
