/*
 * Handles the reply to the cancel-collect request from the company detail screen. A 401 sets the
 * "get_token" preference, requests a new access token from the application and registers a
 * listener that calls cancelCollect again; other failures are only logged. Success shows a short
 * toast.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

class CancelCallback extends RequestCallBack<String> {

    final CompanyDetailActivity activity;

    CancelCallback(CompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyDetailActivity", "请求失败 ：" + error.getExceptionCode());
        int statusCode = error.getExceptionCode();
        LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        if (statusCode == 401) {
            ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
            BaseApplication app = (BaseApplication) activity.getApplication();
            app.getAccessToken();
            app.setOnTokenRequestListener(new RetryCancelTokenListener(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        ToastHelper.showShort(activity.getApplicationContext(), "取消成功");
        LogUtils.i("CompanyDetailActivity", "请求成功 ：" + info.result);
    }

}
