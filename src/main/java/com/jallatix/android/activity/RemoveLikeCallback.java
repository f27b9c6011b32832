/*
 * Handles the reply to removing a like. A reply containing "true" makes the comment adapter
 * redraw; any failure is only logged, with no token refresh or retry. It reaches the adapter
 * through the COrder it was built with.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.utils.LogUtils;

class RemoveLikeCallback extends RequestCallBack<String>
{
    final NewsDetailActivity.CommentAdapter.COrder order;

    /**
     * 网络错误的回调
     *
     * @param error 访问网络的异常
     * @param msg   异常信息
     */
    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("NewsDetailActivity", "删除点赞   请求失败 ：" + error.getExceptionCode());
    }

    /**
     * 请求成功回调
     *
     * @param info 返回的数据
     */
    @Override
    public void onSuccess(ResponseInfo<String> info)
    {
        LogUtils.i("NewsDetailActivity", "删除点赞  请求成功 ：" + info.result);
        String result = info.result;
        if (result.contains("true"))
        {
            // This only redraws; nothing in this callback changes the comment's like fields.
            order.adapter.activity.commentAdapter.notifyDataSetChanged();
        }
    }

    RemoveLikeCallback(NewsDetailActivity.CommentAdapter.COrder order)
    {
        this.order = order;
    }
}
