/*
 * Handles the reply to a new comment posted from CompanySecondPinglunActivity's comment popup. A
 * reply containing the marker string is parsed with Gson into SubmitCommentInfo. That is turned
 * into a list entry whose ids and counts come from the server and whose user fields come from the
 * activity, and the entry is placed first in the comments list. The popup is dismissed after any
 * HTTP success. A 401 failure leaves it open, refreshes the token and registers
 * SubmitCommentTokenRetry.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.bean2.SubmitCommentInfo;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;

class SubmitCommentCallback2 extends RequestCallBack<String>
{
    final CompanySecondPinglunActivity.PopupListener outer;
    /**
     * The comment text that was sent, held so SubmitCommentTokenRetry can pass it to addComment
     * again.
     */
    final String content;

    SubmitCommentCallback2(CompanySecondPinglunActivity.PopupListener outer, String content)
    {
        this.outer = outer;
        this.content = content;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("CompanySecondPinglunActivity", "评论 请求失败 ：" + error.getExceptionCode());
        int exceptionCode = error.getExceptionCode();
        LogUtils.i("CompanySecondPinglunActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Other failure codes are only logged, and the popup stays open.
        if (exceptionCode == 401)
        {
            // Token expired: fetch a new one, the listener repeats the request
            ConfigPrefs.setBoolean(this.outer.activity.getApplication(), "get_token", true);
            BaseApplication application = (BaseApplication)this.outer.activity.getApplication().getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new SubmitCommentTokenRetry(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        LogUtils.i("CompanySecondPinglunActivity", "评论 请求成功 ：" + responseInfo.result);
        if (responseInfo.result.contains("成功"))
        {
            Gson gson = new Gson();
            SubmitCommentInfo info = gson.fromJson(responseInfo.result, SubmitCommentInfo.class);
            // Build a list entry for the new comment from the server reply and the current user
            NewsCommentListBean.CommentList comment = (new NewsCommentListBean()).getCommentList();
            comment.commentcontent = info.commentcontent;
            comment.commentid = info.commentid;
            comment.commentpid = info.commentpid;
            comment.gooddowncount = info.gooddowncount;
            comment.goodupcount = info.goodupcount;
            comment.isgooddown = info.isgooddown;
            comment.isgoodup = info.isgoodup;
            comment.replycount = info.replycount;
            comment.timedt = info.timedt;
            comment.userid = this.outer.activity.userId;
            comment.usernick = this.outer.activity.dbUserNick;
            comment.userportrait = this.outer.activity.dbUserPic;

            // A null list is replaced by an empty one so the new comment can be added.
            if (this.outer.activity.comments == null)
            {
                this.outer.activity.comments = new ArrayList<>();
            }

            // The size is taken before the insert. With pageSize 10 and 3 comments, paging stops;
            // at 10 or more, footView is left as it was.
            if (this.outer.activity.comments.size() < this.outer.activity.pageSize)
            {
                this.outer.activity.footView.onFinishLoad(false);
            }

            // Index 0 puts the new comment at the top of the list.
            this.outer.activity.comments.add(0, comment);
            this.outer.activity.adapter.notifyDataSetChanged();
            this.outer.activity.commentListView.setSelection(1);
        }

        this.outer.activity.commentPopup.dismiss();
    }
}
