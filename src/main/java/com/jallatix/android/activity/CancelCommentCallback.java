/*
 * Handles the reply to the activity's cancelCollect request. Any reply that reaches onSuccess
 * shows a short "cancelled" toast without checking the body. A 401 failure sets the "get_token"
 * flag, asks BaseApplication for a new token and registers a CancelCommentTokenRetry, which calls
 * cancelCollect again once the token arrives. Other failures are only logged.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

class CancelCommentCallback extends RequestCallBack<String>
{
    final NewsDetailActivity activity;

    CancelCommentCallback(NewsDetailActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 返回网络请求结果
     *
     * @param info 返回的数据
     */
    @Override
    public void onSuccess(ResponseInfo<String> info)
    {
        // This toast shows for every reply that reaches onSuccess, whatever the body says.
        ToastHelper.showShort(activity.getApplicationContext(), "取消成功");
        LogUtils.i("NewsDetailActivity", "请求成功 ：" + info.result);
    }

    /**
     * 网络错误的回调
     *
     * @param error 访问网络的异常
     * @param msg   异常信息
     */
    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("NewsDetailActivity", "请求失败 ：" + error.getExceptionCode());
        int codeState = error.getExceptionCode();
        LogUtils.i("NewsDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Only 401 leads to the refresh-and-retry path; other codes end here after logging.
        if (codeState == 401)
        {
            ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
            BaseApplication baseApplication = (BaseApplication) activity.getApplication();
            baseApplication.getAccessToken();
            baseApplication.setOnTokenRequestListener(new CancelCommentTokenRetry(this));
        }
    }
}
