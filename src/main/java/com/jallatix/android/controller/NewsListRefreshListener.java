/*
 * Turns XListView pull gestures into a delayed message 0 on the controller's refreshHandler.
 * Refresh and load-more post the same message, and load-more is marked only by setting
 * loadMorePending first. A refresh also saves the last response time to preferences under time and
 * shows it in the header.
 */
package com.jallatix.android.controller;

import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

class NewsListRefreshListener implements XListView.OnXListViewListener {
	final NewsListController controller;

	NewsListRefreshListener(NewsListController controller) {
		this.controller = controller;
	}

	@Override
	public void onRefresh(boolean up) {
		// 有记录的时间时，保存并显示为刷新时间
		if (controller.lastResponseTime != 0) {
			String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(controller.lastResponseTime));
			ConfigPrefs.setString(controller.context, "time", str);
			controller.newsListView.setRefreshTime(str);
		}
		if (up) {
			LogUtils.i("NewsListController", "正在刷新中  return");
			return;
		}

		// 重新刷新
		controller.refreshPageIndex = 1;
		controller.refreshedNews.clear();// 清空缓存，这样会重新请求数据
		controller.newsListView.setOnRefreshState(true);

		long interval = System.currentTimeMillis() - controller.lastRefreshTime;
		LogUtils.i("NewsListController", "间隔时间：" + interval);

		// A refresh within 1200 ms of lastRefreshTime is stopped at once, after refreshedNews has
		// already been cleared.
		if (interval < 1200) {
			LogUtils.i("NewsListController", "刷新结束后，马上刷新无效  return  = " + interval);
			controller.newsListView.stopRefresh();
			return;
		}

		// 设置请求延时
		controller.refreshHandler.sendEmptyMessageDelayed(0, 306L);

	}

	@Override
	public void onLoadMore(boolean up) {
		if (up) {
			LogUtils.i("NewsListController", "正在加载更多中  return");
			return;
		}

		controller.newsListView.setOnLoadMoreState(true);
		controller.loadMorePending = true;
		// 设置请求延时
		controller.refreshHandler.sendEmptyMessageDelayed(0, 306L);

	}
}
