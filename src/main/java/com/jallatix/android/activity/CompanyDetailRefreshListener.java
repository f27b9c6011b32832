/*
 * Pull listener for the company detail comment list. Pulling down does nothing. A load-more that
 * is not flagged as coming from the footer sets the list's loading state and fetches more
 * comments.
 */
package com.jallatix.android.activity;

import com.jallatix.swipe.view.XListView;

class CompanyDetailRefreshListener implements XListView.OnXListViewListener {

	final CompanyDetailActivity activity;

	CompanyDetailRefreshListener(CompanyDetailActivity companyDetailActivity) {

		this.activity = companyDetailActivity;
	}

	@Override
	public void onRefresh(boolean isHeader) {

	}

	@Override
	public void onLoadMore(boolean isFooter) {
		if (!isFooter) {
			activity.commentListView.setOnLoadMoreState(true);
			activity.loadComments();
		}

	}
}
