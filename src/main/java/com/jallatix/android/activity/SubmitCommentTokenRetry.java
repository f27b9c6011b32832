package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * When a new token arrives, sends the same content again through addComment on the same
 * CompanySecondPinglunActivity.PopupListener. A failed token fetch does nothing.
 */
class SubmitCommentTokenRetry implements BaseApplication.TokenListener
{
    final SubmitCommentCallback2 owner;

    SubmitCommentTokenRetry(SubmitCommentCallback2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTokenFailure(HttpException error) {}

    @Override
    public void onTokenSuccess(String token)
    {
        LogUtils.i("CompanySecondPinglunActivity", "重新获取Token,再发请求获取数据");
        this.owner.outer.addComment(this.owner.content);
    }
}
