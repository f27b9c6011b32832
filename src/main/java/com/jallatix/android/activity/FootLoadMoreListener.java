/*
 * Footer view listener that fetches the next comments for the company detail screen whenever the
 * footer asks to load more.
 */
package com.jallatix.android.activity;

import com.jallatix.android.view.ItemFootView;

class FootLoadMoreListener implements ItemFootView.OnLoadMoreListener {
	final CompanyDetailActivity activity;

	FootLoadMoreListener(CompanyDetailActivity companyDetailActivity) {

		this.activity = companyDetailActivity;
	}

	@Override
	public void LoadMoreListener() {
		activity.loadComments();
	}
}
