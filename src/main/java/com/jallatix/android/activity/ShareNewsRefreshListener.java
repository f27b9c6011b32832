/*
 * Pull-to-refresh and load-more hooks for ShareNewsActivity's list. Each acts only when its flag
 * is false, and both post message 0 to handler after 500 ms. Load-more sets refreshPending to true
 * first, while refresh leaves it unchanged, so only that field tells the two posts apart.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.view.XListView;

class ShareNewsRefreshListener implements  XListView.OnXListViewListener{
	final ShareNewsActivity shareNewsActivity;

	ShareNewsRefreshListener(ShareNewsActivity shareNewsActivity) {
		this.shareNewsActivity = shareNewsActivity;
	}

	@Override
	public void onRefresh(boolean flag) {
		if (!flag){
			shareNewsActivity.listView.setOnRefreshState(true);
			shareNewsActivity.handler.sendEmptyMessageDelayed(0, 500);
			System.out.println("刷新=======");
		}
	}

	@Override
	public void onLoadMore(boolean flag) {
		if (!flag){
			shareNewsActivity.listView.setOnLoadMoreState(true);
			shareNewsActivity.refreshPending = true;
			shareNewsActivity.handler.sendEmptyMessageDelayed(0, 500);
			System.out.println("加载=======");
		}

	}
}
