/*
 * Passes the footer's load-more event from PersPinglunActivity's list to the activity, calling
 * loadComments(true) each time the footer asks for more.
 */
package com.jallatix.android.activity;

import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.view.ItemFootView;

class PersCommentLoadMoreListener implements ItemFootView.OnLoadMoreListener
{
    final PersPinglunActivity activity;

    PersCommentLoadMoreListener(PersPinglunActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 底部加载更多数据
     */
    @Override
    public void LoadMoreListener()
    {
        LogUtils.i("PersPinglunActivity", "回调   newsCommentRequest()");
        activity.loadComments(true);
    }
}
