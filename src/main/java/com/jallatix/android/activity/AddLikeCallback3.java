/*
 * Handles the reply to a like request for one comment row. It keeps the row's comment, content,
 * position and its like icon and count views, so the result can be drawn straight onto them. A
 * reply containing "true" marks the row as liked. A 401 failure sets the "get_token" flag, asks
 * the application for a new token and registers an AddLikeTokenRetry2, which calls
 * COrder.addGoodUp again with these same stored values; other failures are only logged.
 */
package com.jallatix.android.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class AddLikeCallback3 extends RequestCallBack<String>
{
    /**
     * Gives the callback a path to the adapter, its activity and addGoodUp, which the retry needs.
     */
    final NewsDetailActivity.CommentAdapter.COrder order;

    final NewsCommentListBean.CommentList comment;

    final String content;

    final int position;

    final ImageView likeIcon;

    final TextView likeCount;

    /**
     * 网络错误的回调
     *
     * @param error 访问网络的异常
     * @param msg   异常信息
     */
    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("NewsDetailActivity", "添加点赞   请求失败 ：" + error.getExceptionCode());
        int codeState = error.getExceptionCode();
        LogUtils.i("NewsDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Only HTTP 401 starts a token refresh; any other code leaves the like as it was.
        if (codeState == 401)
        {
            ConfigPrefs.setBoolean(order.adapter.activity.getApplicationContext(), "get_token", true);
            BaseApplication baseApplication = (BaseApplication) order.adapter.activity.getApplication();
            baseApplication.getAccessToken();
            baseApplication.setOnTokenRequestListener(new AddLikeTokenRetry2(this));
        }
    }

    /**
     * 请求成功回调
     *
     * @param info 返回的数据
     */
    @Override
    public void onSuccess(ResponseInfo<String> info)
    {
        LogUtils.i("NewsDetailActivity", "添加点赞  请求成功 ：" + info.result);
        String result = info.result;
        // This is a substring test, so any reply whose text contains "true" counts as success.
        if (result.contains("true"))
        {
            // The new count is the stored position plus one; for example, position 4 shows "5".
            likeCount.setText("" + (position + 1));
            likeIcon.setImageResource(R.drawable.comment_list_goodp);
        }
    }

    AddLikeCallback3(NewsDetailActivity.CommentAdapter.COrder order, NewsCommentListBean.CommentList comment, String content, int position, ImageView likeIcon, TextView likeCount)
    {
        this.order = order;
        this.comment = comment;
        this.content = content;
        this.position = position;
        this.likeIcon = likeIcon;
        this.likeCount = likeCount;
    }
}
