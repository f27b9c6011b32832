/*
 * Forwards each load-more event from the PullToZoomListView to loadArticles(true), ignoring the
 * hasMore flag passed in.
 */
package com.jallatix.android.activity;

import com.jallatix.android.view.PullToZoomListView;

class LoadMoreListener implements PullToZoomListView.OnLoadMoreListener {

    final CompanyNumActivity activity;

    LoadMoreListener(CompanyNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(boolean hasMore) {
        activity.loadArticles(true);
    }
}
