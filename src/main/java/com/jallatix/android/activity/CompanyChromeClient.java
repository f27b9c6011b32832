/*
 * Chrome client attached to CompanyDetailActivity's web view. It keeps the activity but ignores
 * progress callbacks, so load progress never reaches the screen.
 */
package com.jallatix.android.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CompanyChromeClient extends WebChromeClient {
	final CompanyDetailActivity mActivity;
	
	CompanyChromeClient( CompanyDetailActivity activity){
		mActivity = activity;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}
}
