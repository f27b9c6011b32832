/*
 * After a new token arrives, calls loadArticles with the refresh flag saved in the failed
 * CompanyListCallback, so a page-append request is retried as an append; token failures are
 * ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class RetryCompanyListTokenListener implements BaseApplication.TokenListener {

    final CompanyListCallback owner;

    RetryCompanyListTokenListener(CompanyListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTokenSuccess(String token) {
        LogUtils.i("CompanyNumActivity", "重新获取Token,再发请求获取数据");
        owner.activity.loadArticles(owner.refresh);
    }

    @Override
    public void onTokenFailure(HttpException error) {

    }
}
