/*
 * After the token refresh started by SubmitCommentCallback3 succeeds, calls submitComment with the
 * text stored on that callback, so the same comment is posted again. A failed refresh means it is
 * not posted again.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class SubmitCommentTokenRetry2 implements BaseApplication.TokenListener
{
    final SubmitCommentCallback3 parent;

    SubmitCommentTokenRetry2(SubmitCommentCallback3 parent)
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
        parent.outer.submitComment(parent.content);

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
