/*
 * Handles the reply to the company information request for CompanyNumActivity. A body containing
 * "成功" is handed to bindCompanyInfo; other bodies are logged and dropped. A 401 sets the
 * "get_token" preference, asks the application for a new token and registers a listener that calls
 * loadCompanyInfo again.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class CompanyInfoCallback extends RequestCallBack<String> {

    final CompanyNumActivity activity;

    CompanyInfoCallback(CompanyNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyNumActivity", "请求企业信息失败：" + error.getExceptionCode());
        if (error.getExceptionCode() == 401) {
            ConfigPrefs.setBoolean(activity.getApplicationContext(),
                    "get_token", true);
            // The cast requires the application context to be a BaseApplication instance, or a
            // ClassCastException is thrown.
            BaseApplication app = (BaseApplication) activity.getApplicationContext();
            app.getAccessToken();
            app.setOnTokenRequestListener(new RetryCompanyInfoTokenListener(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;
        LogUtils.i("CompanyNumActivity", "请求企业信息结果：" + result);
        if (result.contains("成功")) {
            activity.bindCompanyInfo(result);
        }
    }
}
