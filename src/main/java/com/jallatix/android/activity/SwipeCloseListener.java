/*
 * Per-row swipe listener for the favorites adapter. A double click on an open row closes that row
 * and refreshes the adapter; a closed row ignores it.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.swipeview.SwipeLayout;

class SwipeCloseListener implements SwipeLayout.SwipeLayoutListener {

	final CollectNewsActivity.CollectAdapter adapter;
	final SwipeLayout layout;

	SwipeCloseListener(CollectNewsActivity.CollectAdapter collectAdapter, SwipeLayout swipeLayout) {
		this.adapter = collectAdapter;
		this.layout = swipeLayout;
	}

	// a double click closes an opened item
	@Override
	public void onDoubleClick(SwipeLayout clickedLayout, boolean flag) {
		// This checks the row captured at construction, not clickedLayout, so each listener acts
		// only on its own row.
		if (layout.getOpenStatus() == SwipeLayout.Status.Open) {

			layout.close();
			adapter.notifyDataSetChanged();

		}
	}
}
