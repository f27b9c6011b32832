/*
 * Handles the server's reply to a request that adds a like to one comment in the company detail
 * comment list. On a 401 it sets the "get_token" preference, asks the application for a new access
 * token and registers a listener that repeats the like request with the same comment, id, count
 * and views. On success it updates the shown count and icon directly instead of reloading the
 * list.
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

class AddLikeCallback extends RequestCallBack<String> {

    final CompanyDetailActivity.CommentAdapter.COrder order;
    final NewsCommentListBean.CommentList comment;
    final String commentId;
    /**
     * Count shown before the like; the success path displays this value plus one, so 4 becomes 5.
     */
    final int likeCount;
    final ImageView likeIcon;
    final TextView likeCountView;

    AddLikeCallback(CompanyDetailActivity.CommentAdapter.COrder order, NewsCommentListBean.CommentList comment, String commentId, int likeCount, ImageView likeIcon, TextView likeCountView) {
        this.order = order;
        this.comment = comment;
        this.commentId = commentId;
        this.likeCount = likeCount;
        this.likeIcon = likeIcon;
        this.likeCountView = likeCountView;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyDetailActivity", "添加点赞   请求失败 ：" + error.getExceptionCode());
        int statusCode = error.getExceptionCode();
        LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Only status 401 leads to a token refresh and retry; other failures are logged and leave
        // the views unchanged.
        if (statusCode == 401) {
            ConfigPrefs.setBoolean(order.adapter.activity.getApplicationContext(), "get_token", true);
            BaseApplication app = (BaseApplication) order.adapter.activity.getApplication();
            app.getAccessToken();
            app.setOnTokenRequestListener(new RetryAddLikeTokenListener(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        LogUtils.i("CompanyDetailActivity", "添加点赞  请求成功 ：" + info.result);
        // The reply is checked by substring, so any body containing "true" counts as accepted.
        if (info.result.contains("true")) {
            likeCountView.setText(String.valueOf(likeCount + 1));
            likeIcon.setImageResource(R.drawable.comment_list_goodp);
        }
    }
}
