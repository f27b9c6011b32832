/*
 * Swipe listener for ShareAdapter rows. Opening does nothing and closing defers to
 * SwipeListenerAdapter. The adapter field is never read.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.swipeview.SwipeLayout;
import com.jallatix.swipe.swipeview.SwipeListenerAdapter;

class ShareAdapterSwipeListener extends SwipeListenerAdapter{
	final ShareNewsActivity.ShareAdapter adapter;

	ShareAdapterSwipeListener(ShareNewsActivity.ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onOpen(SwipeLayout layout) {

	}

	@Override
	public void onClose(SwipeLayout layout) {
		super.onClose(layout);
	}}
