/*
 * Resumes the news detail request after NewsInfoCallback's token refresh. On success, it reloads
 * using the activity's newsId as it stands at that moment; on failure, nothing happens.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * 
 * @描述：获取新闻信息的网络请求失败后获取token的回调
 */
class NewsInfoTokenRetry implements BaseApplication.TokenListener
{
    final NewsInfoCallback newsCallback;

    NewsInfoTokenRetry(NewsInfoCallback newsCallback)
    {
        this.newsCallback = newsCallback;
    }

    /**
     * token获取失败调用
     *
     * @param e 异常
     */
    @Override
    public void onTokenFailure(HttpException e)
    {

    }

    /**
     * 重新访问网络获取数据
     */
    @Override
    public void onTokenSuccess(String token)
    {
        LogUtils.i("NewsDetailActivity", "重新获取Token,再发请求获取数据");
        newsCallback.activity.loadNewsDetail(newsCallback.activity.newsId);
    }

}
