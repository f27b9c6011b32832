/*
 * Before each draw, adds titleBar's measured height to the static NewsChannelActivity.itemSpacing;
 * returning true lets the draw go on.
 */
package com.jallatix.android.activity;

import android.view.ViewTreeObserver;

class ChannelHeightAccumulator implements ViewTreeObserver.OnPreDrawListener {
	final NewsChannelActivity activity;

	ChannelHeightAccumulator(NewsChannelActivity newsChannelActivity) {
		this.activity = newsChannelActivity;
	}

	@Override
	public boolean onPreDraw() {
		// This runs on every pre-draw pass, so the sum keeps growing while the listener stays
		// registered.
		NewsChannelActivity.itemSpacing += activity. titleBar
				.getMeasuredHeight();
		return true;
	}
}
