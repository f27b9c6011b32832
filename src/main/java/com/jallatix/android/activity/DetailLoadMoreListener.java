/*
 * Connects the comment XListView's load-more gesture to NewsDetailActivity and leaves refresh
 * events unhandled.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.view.XListView;

class DetailLoadMoreListener implements XListView.OnXListViewListener {
	final NewsDetailActivity activity;

	DetailLoadMoreListener(NewsDetailActivity newsDetailActivity) {
		this.activity = newsDetailActivity;
	}

	@Override
	public void onRefresh(boolean moveToStart) {
		
	}

	@Override
	public void onLoadMore(boolean moveToStart) {
		// If moveToStart is true, nothing happens; otherwise the list enters its loading state
		// before more comments are requested.
		if (moveToStart) {
			return;
		}
		activity. commentListView.setOnLoadMoreState(true);
		activity. loadMoreComments();
	}
}
