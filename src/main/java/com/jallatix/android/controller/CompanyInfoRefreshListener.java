/*
 * Turns XListView pull gestures into delayed messages on the controller's loadHandler. A refresh
 * posts what 1 and a load-more posts what 2, each after 306 ms. Neither is posted while the up
 * flag is set, and a refresh is not posted when it follows the last one too closely.
 */
package com.jallatix.android.controller;

import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.view.XListView;

class CompanyInfoRefreshListener implements XListView.OnXListViewListener {
	final CompanyInfoController controller;

	CompanyInfoRefreshListener(CompanyInfoController controller) {
		this.controller = controller;
	}

	@Override
	public void onRefresh(boolean up) {
		// A true up flag ends the call with no state change.
		if (up) {
			LogUtils.i("CompanyInfoController", "刷新中, return");
			return;
		}
		// 重新刷新
		controller.refreshPageIndex = 1;
		// 清空列表缓存，这样会重新请求数据
		controller.pendingList.clear();
		controller.listView.setOnRefreshState(true);
		long interval = System.currentTimeMillis() - controller.lastRefreshTime;
		LogUtils.i("CompanyInfoController", "间隔时间：" + interval);

		// A refresh within 1200 ms of lastRefreshTime is closed at once, but refreshPageIndex and
		// pendingList were already reset above.
		if (interval < 1200) {
			LogUtils.i("CompanyInfoController", "刷新结束后，马上刷新无效  return  = " + interval);
			controller.listView.stopRefresh();
			return;
		}
		controller.loadHandler.sendEmptyMessageDelayed(1, 306L);
	}

	@Override
	public void onLoadMore(boolean up) {
		if (up) {
			LogUtils.i("CompanyInfoController", "加载中, return");
			return;
		}
		// 加载下一页的数据
		controller.listView.setOnLoadMoreState(true);
		controller.loadHandler.sendEmptyMessageDelayed(2, 306L);
	}

}
