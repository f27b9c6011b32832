/*
 * Repeats the cancel-collect request by calling cancelCollect on the detail activity once a new
 * token arrives; a failed token request does nothing, so the cancel is dropped.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class RetryCancelTokenListener implements BaseApplication.TokenListener {

    final CancelCallback owner;

    RetryCancelTokenListener(CancelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTokenSuccess(String token) {
        LogUtils.i("CompanyDetailActivity", "重新获取Token,再发请求获取数据");
        owner.activity.cancelCollect();
    }

    @Override
    public void onTokenFailure(HttpException error) {

    }
}
