/*
 * Chrome client for the news WebView; it receives load progress and ignores it, leaving the
 * loading feedback to NewsWebViewClient.
 */
package com.jallatix.android.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NewsWebChromeClient extends WebChromeClient
{
    final NewsDetailActivity activity;

    NewsWebChromeClient(NewsDetailActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 获取加载网页进度 newProgress 时间进度
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
    }
}
