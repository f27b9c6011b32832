/*
 * Repeats a like request once BaseApplication reports a new token, passing goodUp the position,
 * image and count kept in the AddLikeCallback2 that registered it; a failed token fetch is
 * ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class AddLikeTokenRetry implements BaseApplication.TokenListener
{
    final AddLikeCallback2 owner;

    AddLikeTokenRetry(AddLikeCallback2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTokenFailure(HttpException error) {}

    @Override
    public void onTokenSuccess(String token)
    {
        LogUtils.i("CompanySecondPinglunActivity", "重新获取Token,再发请求获取数据");
        this.owner.outer.goodUp(this.owner.position, this.owner.likeImage, this.owner.likeCount);
    }
}
