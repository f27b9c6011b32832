/*
 * After a new token arrives, calls loadComments on the activity held by the failed
 * LoadMoreCommentsCallback to fetch the further comment page again; a token failure is ignored.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class RetryLoadMoreTokenListener implements BaseApplication.TokenListener {

    final LoadMoreCommentsCallback owner;

    RetryLoadMoreTokenListener(LoadMoreCommentsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTokenSuccess(String token) {
        LogUtils.i("CompanyDetailActivity", "重新获取Token,再发请求获取数据");
        owner.activity.loadComments();
    }

    @Override
    public void onTokenFailure(HttpException error) {

    }
}
