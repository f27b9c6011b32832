/*
 * Turns the list's pull gestures into handler messages on SystemMessageFragment. A pull-down sets
 * the list's refreshing state and posts MSG_REFRESH. A pull-up sets its loading state and posts
 * MSG_LOAD_MORE. The requests themselves start from the handler, not inside the gesture callback.
 */
package com.jallatix.android.fragment;

import com.jallatix.swipe.view.XListView;

class SystemMessagePullListener implements XListView.OnXListViewListener {
    final SystemMessageFragment fragment;

    SystemMessagePullListener(SystemMessageFragment systemMessageFragment) {
        fragment = systemMessageFragment;
    }

    @Override
    public void onRefresh(boolean autoRefresh) {
        // Only pulls made by the user are handled; automatic ones are ignored.
        if (!autoRefresh) {
            fragment.listView.setOnRefreshState(true);
            fragment.handler.sendEmptyMessage(SystemMessageFragment.MSG_REFRESH);
        }
    }

    @Override
    public void onLoadMore(boolean autoLoadMore) {
        if (!autoLoadMore) {
            fragment.listView.setOnLoadMoreState(true);
            fragment.handler.sendEmptyMessage(SystemMessageFragment.MSG_LOAD_MORE);
        }
    }
}
