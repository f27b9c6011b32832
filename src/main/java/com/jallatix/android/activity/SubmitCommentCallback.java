/*
 * Handles the reply to posting a new comment from the company detail screen. A body containing
 * "成功" is parsed into SubmitCommentInfo and copied into a fresh CommentList along with the current
 * user's id, nick and portrait from the activity. That comment is inserted at the top of the
 * comments and shown by notifying the adapter. The input popup is dismissed after every onSuccess
 * reply, while a failure leaves it open. A 401 refreshes the token and posts the same content
 * again.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.bean2.SubmitCommentInfo;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class SubmitCommentCallback extends RequestCallBack<String> {

    final CompanyDetailActivity.ItemActionListener owner;
    /**
     * Comment text kept so RetrySubmitCommentTokenListener can post it again after a token
     * refresh.
     */
    final String content;

    SubmitCommentCallback(CompanyDetailActivity.ItemActionListener owner, String content) {
        this.owner = owner;
        this.content = content;

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyDetailActivity", "评论 请求失败 ：" + error.getExceptionCode());
        int statusCode = error.getExceptionCode();
        LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        if (statusCode == 401) {
            ConfigPrefs.setBoolean(owner.activity.getApplicationContext(), "get_token", true);
            BaseApplication app = (BaseApplication) owner.activity.getApplication();
            app.getAccessToken();
            app.setOnTokenRequestListener(new RetrySubmitCommentTokenListener(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        LogUtils.i("CompanyDetailActivity", "评论 请求成功 ：" + info.result);
        if (info.result.contains("成功")) {
            Gson gson = new Gson();
            SubmitCommentInfo response = gson.fromJson(info.result, SubmitCommentInfo.class);
            // Only the fields copied below come from the reply; the author fields are filled from
            // the activity afterwards.
            NewsCommentListBean.CommentList comment =
                    new NewsCommentListBean().getCommentList();
            comment.commentcontent = response.commentcontent;
            comment.commentid = response.commentid;
            comment.commentpid = response.commentpid;
            comment.gooddowncount = response.gooddowncount;
            comment.goodupcount = response.goodupcount;
            comment.isgooddown = response.isgooddown;
            comment.isgoodup = response.isgoodup;
            comment.replycount = response.replycount;
            comment.timedt = response.timedt;

            comment.userid = owner.activity.userId;
            comment.usernick = owner.activity.userNick;
            comment.userportrait = owner.activity.userPortrait;

            owner.activity.blankCommentView.setVisibility(View.GONE);
            // Inserting at index 0 puts the new comment ahead of all loaded pages, before the list
            // scrolls to position 2.
            owner.activity.comments.add(0, comment);
            owner.activity.commentAdapter.notifyDataSetChanged();
            owner.activity.commentListView.setSelection(2);
        }

        owner.activity.commentInputPopup.dismiss();
    }
}
