/*
 * After a new token arrives, posts the same comment text again through postComment on the
 * ItemActionListener that sent it, using the content saved in SubmitCommentCallback; token
 * failures are ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class RetrySubmitCommentTokenListener implements BaseApplication.TokenListener {

    final SubmitCommentCallback owner;

    RetrySubmitCommentTokenListener(SubmitCommentCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTokenSuccess(String token) {
        LogUtils.i("CompanyDetailActivity", "重新获取Token,再发请求获取数据");
        owner.owner.postComment(owner.content);
    }

    @Override
    public void onTokenFailure(HttpException error) {

    }
}
