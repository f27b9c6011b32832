/*
 * Completes the retry for MoreCommentsCallback: once a new token arrives, it calls
 * loadMoreComments on the same activity. A failed refresh does nothing, and nothing calls
 * stopLoadMore on that path.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class MoreCommentsTokenRetry implements BaseApplication.TokenListener
{
    final MoreCommentsCallback parent;

    MoreCommentsTokenRetry(MoreCommentsCallback parent)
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
        parent.activity.loadMoreComments();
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
