/*
 * Sends the footer view's load-more request to NewsDetailActivity.loadMoreComments, the same
 * method DetailLoadMoreListener calls.
 */
package com.jallatix.android.activity;

import com.jallatix.android.view.ItemFootView;

class DetailFootLoadMoreListener implements ItemFootView.OnLoadMoreListener {
	final NewsDetailActivity activity;

	DetailFootLoadMoreListener(NewsDetailActivity newsDetailActivity) {
		this.activity = newsDetailActivity;
	}

	@Override
	public void LoadMoreListener() {
		activity. loadMoreComments();
	}
}
