/*
 * Repeats a comment list request once BaseApplication reports a new token, calling loadComments
 * with the isLoadMore kept by the CommentListCallback that registered it; a failed token fetch is
 * ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class CommentListTokenRetry implements BaseApplication.TokenListener
{
    final CommentListCallback owner;

    CommentListTokenRetry(CommentListCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTokenFailure(HttpException error) {}

    @Override
    public void onTokenSuccess(String token)
    {
        LogUtils.i("CompanySecondPinglunActivity", "重新获取Token,再发请求获取数据");
        this.owner.activity.loadComments(this.owner.isLoadMore);
    }
}
