/*
 * Pull-to-refresh and load-more hooks for CollectNewsActivity's list. Each one acts only when its
 * flag is false, and both post message 0 to refreshHandler after 500 ms. Refresh also stamps
 * createTime, while load-more sets refreshing to true, the only field that tells the two posts
 * apart.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.view.XListView;

class CollectRefreshListener implements XListView.OnXListViewListener{
	final CollectNewsActivity activity;
	CollectRefreshListener(CollectNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(boolean flag) {
		if (!flag){
			activity.listView.setOnRefreshState(true);
			activity.refreshHandler.sendEmptyMessageDelayed(0, 500);
			activity. createTime = System.currentTimeMillis();
			System.out.println("刷新=======");
		}

	}

	@Override
	public void onLoadMore(boolean flag) {
		if (flag == false){
			activity.listView.setOnLoadMoreState(true);
			activity.refreshing = true;
			activity.refreshHandler.sendEmptyMessageDelayed(0, 500);
			System.out.println("加载=======");
		}

	}
}
