/*
 * After the token refresh started by CommentListCallback2 succeeds, calls the activity's
 * loadComments to request the first page again. A failed refresh is ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class CommentListTokenRetry2 implements BaseApplication.TokenListener
{
    final CommentListCallback2 parent;

    CommentListTokenRetry2(CommentListCallback2 parent)
    {
        this.parent = parent;
    }

    /**
     * 重新访问网络获取数据
     */
    @Override
    public void onTokenSuccess(String token)
    {
        LogUtils.i("NewsDetailActivity", "重新获取Token,再发请求获取数据");
        parent.activity.loadComments();
    }

    /**
     * token获取失败调用
     *
     * @param e 异常
     */
    @Override
    public void onTokenFailure(HttpException e)
    {

    }
}
