/*
 * On a double-click, closes the row's swipe layout if it is open and notifies the adapter to
 * redraw. The layout stored at construction is checked, not the one passed to the callback, and a
 * closed row is left alone.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.swipeview.SwipeLayout;

class ShareSwipeDoubleClickListener implements
		SwipeLayout.SwipeLayoutListener {
	final ShareNewsActivity.ShareAdapter adapter;
	final SwipeLayout swipeLayout;

	ShareSwipeDoubleClickListener(ShareNewsActivity.ShareAdapter adapter,
			SwipeLayout swipeLayout) {
		this.adapter = adapter;
		this.swipeLayout = swipeLayout;
	}

	@Override
	public void onDoubleClick(SwipeLayout layout, boolean arg1) {
		if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
			swipeLayout.close();
			adapter.notifyDataSetChanged();
		}
	}
}
