/*
 * Passes each load-more callback from the ItemFootView footer to CompanySecondPinglunActivity as a
 * call to loadComments with true, the value that marks a further page rather than a first load.
 */
package com.jallatix.android.activity;

import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.view.ItemFootView;

class CompanySecondLoadMoreListener implements ItemFootView.OnLoadMoreListener
{
    final CompanySecondPinglunActivity activity;

    CompanySecondLoadMoreListener(CompanySecondPinglunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void LoadMoreListener()
    {
        LogUtils.i("CompanySecondPinglunActivity", "回调   newsCommentRequest()");
        this.activity.loadComments(true);
    }
}
