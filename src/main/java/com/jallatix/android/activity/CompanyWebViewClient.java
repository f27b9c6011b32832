/*
 * Drives the loading bar for CompanyDetailActivity's web view. Page start shows the bar. Page
 * finish restyles the page, reveals the comment list and posts HideProgressTask to hide the bar
 * 666 ms later.
 */
package com.jallatix.android.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallatix.android.utils.LogUtils;

class CompanyWebViewClient extends WebViewClient {
	final CompanyDetailActivity mActivity;

	CompanyWebViewClient(CompanyDetailActivity activity) {
		mActivity = activity;
	}
	@Override
	 public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mActivity.loadingBar.setVisibility(View.VISIBLE);
		LogUtils.i("CompanyDetailActivity", "onPageStarted");
	 }
	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.i("CompanyDetailActivity", " - onPageFinished" + mActivity.webView.getUrl());
		mActivity.applyWebStyle();
		mActivity.commentListView.setVisibility(View.VISIBLE);
		// hide the loading bar after a short delay
		new Handler().postDelayed(new HideProgressTask(this), 666);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtils.i("CompanyDetailActivity", "shouldOverrideUrlLoading");
		// Returning false makes the WebView load every link itself, so navigation never leaves it.
		return false;
	}
}
