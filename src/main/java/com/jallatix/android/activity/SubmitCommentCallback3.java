/*
 * Handles the reply to posting a comment from the comment popup. A reply containing "成功" is parsed
 * into SubmitCommentInfo and copied into a new CommentList entry, together with the current user's
 * id, nick and portrait from the activity. That entry is inserted at the head of the list before
 * the adapter is notified. The popup closes after every reply that reaches onSuccess but stays
 * open on failure. A 401 failure refreshes the token, and SubmitCommentTokenRetry2 then sends the
 * stored content again.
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

class SubmitCommentCallback3 extends RequestCallBack<String>
{
    final NewsDetailActivity.CommentPushListener outer;

    /**
     * Kept so the same text can be submitted again after a token refresh.
     */
    final String content;

    SubmitCommentCallback3(NewsDetailActivity.CommentPushListener outer, String content)
    {
        this.outer = outer;
        this.content = content;
    }

    /**
     * 返回网络请求结果
     *
     * @param info 返回的数据
     */
    @Override
    public void onSuccess(ResponseInfo<String> info)
    {
        LogUtils.i("NewsDetailActivity", "评论 请求成功 ：" + info.result);
        if (info.result.contains("成功"))
        {
            SubmitCommentInfo submitCommentInfo = new Gson().fromJson(info.result, SubmitCommentInfo.class);

            NewsCommentListBean.CommentList commentList = new NewsCommentListBean().getCommentList();
            commentList.commentcontent = submitCommentInfo.commentcontent;
            commentList.commentid = submitCommentInfo.commentid;
            commentList.commentpid = submitCommentInfo.commentpid;
            commentList.gooddowncount = submitCommentInfo.gooddowncount;
            commentList.goodupcount = submitCommentInfo.goodupcount;
            commentList.isgooddown = submitCommentInfo.isgooddown;
            commentList.isgoodup = submitCommentInfo.isgoodup;
            commentList.replycount = submitCommentInfo.replycount;
            commentList.timedt = submitCommentInfo.timedt;
            // The server reply supplies the comment fields, while the author details come from the
            // activity's current user values.
            commentList.userid = outer.activity.userId;
            commentList.usernick = outer.activity.userNick;
            commentList.userportrait = outer.activity.userPortrait;

            // 提交评论成功后，刷新评论
            outer.activity.blankCommentView.setVisibility(View.GONE);
            // Index 0 puts the new comment first, ahead of all loaded pages.
            outer.activity.commentList.add(0, commentList);
            outer.activity.commentAdapter.notifyDataSetChanged();
            outer.activity.commentListView.setSelection(2);
        }
        // This sits outside the if, so a reply without "成功" also closes the popup.
        outer.activity.commentPopup.dismiss();
    }

    /**
     * 网络错误的回调
     *
     * @param error 访问网络的异常
     * @param msg   异常信息
     */
    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("NewsDetailActivity", "评论 请求失败 ：" + error.getExceptionCode());
        int codeState = error.getExceptionCode();
        LogUtils.i("NewsDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        if (codeState == 401)
        {
            ConfigPrefs.setBoolean(outer.activity.getApplicationContext(), "get_token", true);
            BaseApplication baseApplication = (BaseApplication) outer.activity.getApplication();
            baseApplication.getAccessToken();
            baseApplication.setOnTokenRequestListener(new SubmitCommentTokenRetry2(this));
        }
    }
}
