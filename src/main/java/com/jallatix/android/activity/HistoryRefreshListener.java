/*
 * Turns XListView pull gestures into delayed message 0 on HistoryActivity's mRefreshHandler, and
 * ignores events flagged moveToStart.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.view.XListView;

class HistoryRefreshListener implements XListView.OnXListViewListener {
	final HistoryActivity activity;

	HistoryRefreshListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(boolean moveToStart) {
		if (moveToStart) {
			return;
		}
		// A refresh starts again at page 1 and empties mRefreshedList before the handler runs 10
		// ms later.
		activity.mRefreshPageIndex = 1;
		activity.mRefreshedList.clear();
		activity.listView.setOnRefreshState(true);
		activity.mRefreshHandler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public void onLoadMore(boolean moveToStart) {
		if (moveToStart) {
			return;
		}
		activity.listView.setOnLoadMoreState(true);
		// Sends the same message 0 as a refresh; the only difference is refreshPending being set
		// here.
		activity.refreshPending = true;
		activity.mRefreshHandler.sendEmptyMessageDelayed(0, 10);
	}
}
