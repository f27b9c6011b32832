package com.jallatix.android.controller;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Repeats requestCorpList with the original refresh flag once a new token arrives. A token failure
 * ends the request as any other failure does.
 */
class CompanyInfoTokenCallback implements BaseApplication.TokenListener {
    final CompanyInfoRefreshCallback callback;

    CompanyInfoTokenCallback(CompanyInfoRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String info) {
        LogUtils.i("CompanyInfoController", "重新获取Token,再发请求获取数据");
        callback.controller.requestCorpList(callback.refresh);
    }

    @Override
    public void onTokenFailure(HttpException error) {
        callback.controller.updateStateView(CompanyInfoController.State.NO_NET);
        callback.controller.listView.stopRefresh();
    }
}
