/*
 * Reacts to XListView pull gestures on PinglunActivity by setting the list's loading state and
 * posting message 0 to refreshHandler after 10 ms. Calls with autoLoad true are ignored. A refresh
 * also resets pageIndex to 1 and clears pendingComments before posting.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.view.XListView;

class PinglunRefreshListener implements XListView.OnXListViewListener {

	final PinglunActivity activity;

	@Override
	public void onLoadMore(boolean autoLoad) {
		if (!autoLoad) {// 不是被自动调用了
			activity.listView.setOnLoadMoreState(true);
			activity.isRefreshing = true;
			activity.refreshHandler.sendEmptyMessageDelayed(0, 10);
		}
	}

	@Override
	public void onRefresh(boolean autoLoad) {
		if (!autoLoad) { // 不是自动调用了
			activity.pageIndex = 1;
			activity.pendingComments.clear();
			activity.listView.setOnRefreshState(true);// 设置此状态为"刷新中"
			activity.refreshHandler.sendEmptyMessageDelayed(0, 10); // 此为本次刷新动作正式开始
		}
	}

	PinglunRefreshListener(PinglunActivity activity) {
		this.activity=activity;
	}
}
