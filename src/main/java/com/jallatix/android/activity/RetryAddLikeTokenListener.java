/*
 * Repeats the add-like request once a new token arrives, by calling addGoodUp with the comment,
 * id, count and views stored in the failed AddLikeCallback. A token failure is ignored, so the
 * like is not sent.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class RetryAddLikeTokenListener implements BaseApplication.TokenListener {

    final AddLikeCallback owner;

    RetryAddLikeTokenListener(AddLikeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTokenSuccess(String token) {
        LogUtils.i("CompanyDetailActivity", "重新获取Token,再发请求获取数据");
        owner.order.addGoodUp(owner.comment, owner.commentId, owner.likeCount, owner.likeIcon, owner.likeCountView);
    }

    @Override
    public void onTokenFailure(HttpException error) {

    }
}
