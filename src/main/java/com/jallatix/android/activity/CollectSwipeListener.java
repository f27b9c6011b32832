/*
 * Swipe listener for rows of the favorites list: opening a row does nothing, and closing a row
 * only runs the SwipeListenerAdapter default.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.swipeview.SwipeLayout;

class CollectSwipeListener extends
		com.jallatix.swipe.swipeview.SwipeListenerAdapter {

	final CollectNewsActivity.CollectAdapter adapterListener;

	CollectSwipeListener(CollectNewsActivity.CollectAdapter collectAdapterListener) {

		this.adapterListener = collectAdapterListener;
	}

	@Override
	public void onOpen(SwipeLayout layout) {

	}

	@Override
	public void onClose(SwipeLayout layout) {
		super.onClose(layout);
	}
}
