package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class AddLikeTokenRetry2 implements BaseApplication.TokenListener
{
    final AddLikeCallback3 parent;

    AddLikeTokenRetry2(AddLikeCallback3 parent)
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
        // Repeats addGoodUp with the original comment, content, position and views. Token failure
        // does nothing.
        parent.order.addGoodUp(parent.comment, parent.content, parent.position, parent.likeIcon, parent.likeCount);
    }

    /**
     * token获取失败调用
     *
     * @param e 异常
     */
    @Override
    public void onTokenFailure(HttpException e)
    {}
}
