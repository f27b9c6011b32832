/*
 * Handles the reply to a like request on one comment in CompanySecondPinglunActivity's list, sent
 * through the adapter's GoodUpListener. A 401 failure marks the token for refresh in ConfigPrefs,
 * asks BaseApplication for a new token and registers AddLikeTokenRetry, which calls goodUp again
 * with the same position, image and count. A success reply containing "true" raises the shown
 * count, swaps the like icon, and updates the comment at that position in the activity's comments
 * list before the list is redrawn.
 */
package com.jallatix.android.activity;

import android.widget.ImageView;

import com.peldatec.srqb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class AddLikeCallback2 extends RequestCallBack<String>
{
    /**
     * The GoodUpListener that sent the request; through its adapter this callback reaches the
     * activity, the adapter's holder and the comment list.
     */
    final CompanySecondPinglunActivity.PersPlAdapter.GoodUpListener outer;
    final int position;
    final ImageView likeImage;
    final int likeCount;

    AddLikeCallback2(CompanySecondPinglunActivity.PersPlAdapter.GoodUpListener outer, int position, ImageView likeImage, int likeCount)
    {
        this.outer = outer;
        this.position = position;
        this.likeImage = likeImage;
        this.likeCount = likeCount;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("CompanySecondPinglunActivity", "添加点赞   请求失败 ：" + error.getExceptionCode());
        int exceptionCode = error.getExceptionCode();
        LogUtils.i("CompanySecondPinglunActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Any other failure code is only logged.
        if (exceptionCode == 401)
        {
            // Token expired: fetch a new one, the listener repeats the request
            ConfigPrefs.setBoolean(this.outer.adapter.activity.getApplication(), "get_token", true);
            BaseApplication application = (BaseApplication)this.outer.adapter.activity.getApplication().getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new AddLikeTokenRetry(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        LogUtils.i("CompanySecondPinglunActivity", "添加点赞  请求成功 ：" + responseInfo.result);
        if (responseInfo.result.contains("true"))
        {
            // The text is the likeCount captured when the request was sent, plus one: 4 becomes
            // "5". The model's goodupcount is raised separately below.
            this.outer.adapter.holder.zanCountView.setText(this.likeCount + 1 + "");
            this.likeImage.setImageResource(R.drawable.comment_list_goodp);
            this.outer.adapter.activity.comments.get(this.position).isgoodup = true;
            NewsCommentListBean.CommentList comment = this.outer.adapter.activity.comments.get(this.position);
            comment.goodupcount = comment.goodupcount + 1;
            this.outer.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
