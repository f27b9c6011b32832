/*
 * Before each draw, overwrites the static NewsChannelActivity.itemSpacing with customLayout's
 * measured height; returning true lets the draw continue.
 */
package com.jallatix.android.activity;

import android.view.ViewTreeObserver;

class ChannelHeightInitListener implements ViewTreeObserver.OnPreDrawListener {
	final NewsChannelActivity activity;

	ChannelHeightInitListener(NewsChannelActivity newsChannelActivity) {
		this.activity = newsChannelActivity;
	}

	@Override
	public boolean onPreDraw() {
		// This is an assignment, not a sum, so repeated passes over an unchanged layout keep the
		// same value.
		NewsChannelActivity.itemSpacing = activity. customLayout.getMeasuredHeight();
		return true;
	}
}
