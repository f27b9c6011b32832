/*
 * Receives the reply to the news detail request. A reply containing "成功" goes to
 * activity.parseNewsDetail, and any other reply is ignored. A 401 failure sets "get_token", asks
 * BaseApplication for a new token and registers a NewsInfoTokenRetry that calls loadNewsDetail
 * again. Other failures are only logged.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

/**
 * 
 * @描述：获取某条新闻信息的网络请求的回调
 */
class NewsInfoCallback extends RequestCallBack<String>
{
    /**
     * Activity whose parseNewsDetail() receives the reply and whose loadNewsDetail() is repeated
     * after a token refresh.
     */
    final NewsDetailActivity activity;

    NewsInfoCallback(NewsDetailActivity activity)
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
        String data1 = info.result;// 网络请求得到的数据
        LogUtils.i("NewsDetailActivity", "getSingleNewsInfo 获取新闻信息:" + info.result);
        // A reply without the marker leaves the page without detail data and shows no message.
        if (data1.contains("成功"))
        {
            activity.parseNewsDetail(data1);
        }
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
        LogUtils.i("NewsDetailActivity", "点击新闻列表加载 失败：" + error.getExceptionCode());
        int codeState = error.getExceptionCode();
        LogUtils.i("NewsDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        if (codeState == 401)
        {
            ConfigPrefs.setBoolean(activity, "get_token", true);
            // Here the application object comes from getApplicationContext() and is cast; the cast
            // holds only if that context is a BaseApplication.
            BaseApplication baseApplication = (BaseApplication) activity.getApplicationContext();
            baseApplication.getAccessToken();
            baseApplication.setOnTokenRequestListener(new NewsInfoTokenRetry(this));
        }
    }
}
