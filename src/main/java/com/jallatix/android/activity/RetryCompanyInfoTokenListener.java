/*
 * After a new token arrives, requests the company information again through loadCompanyInfo on the
 * activity held by the failed CompanyInfoCallback; a token failure is ignored, leaving the
 * information unloaded.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class RetryCompanyInfoTokenListener implements BaseApplication.TokenListener {

    final CompanyInfoCallback owner;

    RetryCompanyInfoTokenListener(CompanyInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTokenSuccess(String token) {
        LogUtils.i("CompanyNumActivity", "重新获取Token,再发请求获取数据");
        owner.activity.loadCompanyInfo();
    }

    @Override
    public void onTokenFailure(HttpException error) {

    }
}
