/*
 * Drives the loading overlay around each page load of the news WebView. The overlay appears when a
 * page starts loading. When the page finishes, the activity applies its web styling and shows the
 * comment list, and PageFinishedHider is scheduled to hide the overlay 666 ms later.
 */
package com.jallatix.android.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallatix.android.utils.LogUtils;

/**
 * @描述：自定义webviewClient
 */
class NewsWebViewClient extends WebViewClient
{
    final NewsDetailActivity activity;

    NewsWebViewClient(NewsDetailActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 当Webview开始加载的时候执行
     *
     * @param view    WebView控件
     * @param url     网址
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        LogUtils.i("NewsDetailActivity", "onPageStarted");
    }

    /**
     * 当Webview页面加载完毕执行
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        LogUtils.i("NewsDetailActivity", "onPageFinished" + activity.webView.getUrl());
        activity.applyWebStyle();
        activity.commentListView.setVisibility(View.VISIBLE);
        //停留显示时间
        new Handler().postDelayed( new PageFinishedHider(this), 666);
    }

    /**
     * 激活链接而调用 (可选)
     *
     * @param view WebView控件
     * @param url  网址
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        LogUtils.i("NewsDetailActivity", "shouldOverrideUrlLoading");
        // Returning false lets the WebView load tapped links itself, inside this page.
        return false;
    }
}
