package com.jallatix.android.activity;

import com.jallatix.android.view.ItemFootView;

class DetailFootLoadMoreListener implements ItemFootView.LoadMoreListener {
	final NewsDetailActivity activity;

	DetailFootLoadMoreListener(NewsDetailActivity newsDetailActivity) {
		this.activity = newsDetailActivity;
	}

	@Override
	public void LoadMoreListener() {
		activity. loadMoreComments();
	}
}
