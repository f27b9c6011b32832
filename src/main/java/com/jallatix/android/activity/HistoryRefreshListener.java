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
		activity.refreshPageIndex = 1;
		activity.refreshedList.clear();
		activity.listView.setOnRefreshState(true);
		activity.refreshHandler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public void onLoadMore(boolean moveToStart) {
		if (moveToStart) {
			return;
		}
		activity.listView.setOnLoadMoreState(true);
		activity.refreshPending = true;
		activity.refreshHandler.sendEmptyMessageDelayed(0, 10);
	}
}
