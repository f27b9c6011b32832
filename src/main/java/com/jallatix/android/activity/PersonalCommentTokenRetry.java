/*
 * Repeats the single comment request once BaseApplication reports a new token by calling
 * loadSingleComment on the activity kept by PersonalCommentCallback; a failed token fetch is
 * ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class PersonalCommentTokenRetry implements BaseApplication.TokenListener
{
    final PersonalCommentCallback owner;

    PersonalCommentTokenRetry(PersonalCommentCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTokenFailure(HttpException error) {}

    @Override
    public void onTokenSuccess(String token)
    {
        LogUtils.i("CompanySecondPinglunActivity", "重新获取Token,再发请求获取数据");
        this.owner.activity.loadSingleComment();
    }
}
