package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * When a new token arrives, repeats the subscribe request with the same hasAttention. A failed
 * token fetch allows the subscribe button to send a request again.
 */
class CompanyNumTokenRetry implements BaseApplication.TokenListener
{
    final CompanyNumAttentionCallback owner;

    CompanyNumTokenRetry(CompanyNumAttentionCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTokenFailure(HttpException error)
    {
        this.owner.activity.requestAllowed = true;
    }

    @Override
    public void onTokenSuccess(String token)
    {
        LogUtils.i("CompanyNumActivity", "重新获取Token,再发请求获取数据");
        this.owner.activity.requestSubscribe(this.owner.hasAttention);
    }
}
