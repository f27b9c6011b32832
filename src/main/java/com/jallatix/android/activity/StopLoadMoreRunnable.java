/*
 * Posted with a 300 ms delay when a further comment page returns without "成功"; it stops the
 * comment list's load-more state and sets its footer to "没有更多".
 */
package com.jallatix.android.activity;

class StopLoadMoreRunnable implements Runnable {

    final LoadMoreCommentsCallback owner;

    StopLoadMoreRunnable(LoadMoreCommentsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.commentListView.stopLoadMore();
        owner.activity.commentListView.setFootViewText("没有更多");
    }
}
