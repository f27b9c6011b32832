/*
 * Turns user pull gestures on the message list into delayed handler messages: a pull-down sets the
 * refresh state and posts what 0, and a pull-up sets the load-more state and posts what 1, both
 * after one second. Automatic calls post nothing.
 */
package com.jallatix.android.fragment;

import com.jallatix.swipe.view.XListView;

class MyMessageRefreshListener implements XListView.OnXListViewListener {
    final MyMessageFragment fragment;

    MyMessageRefreshListener(MyMessageFragment myMessageFragment) {
        fragment = myMessageFragment;
    }

    @Override
    public void onRefresh(boolean autoRefresh) {
        if (!autoRefresh) {
            fragment.listView.setOnRefreshState(true);
            fragment.handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onLoadMore(boolean autoLoadMore) {
        if (!autoLoadMore) {
            fragment.listView.setOnLoadMoreState(true);
            fragment.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
