/*
 * Runnable that CompanyWebViewClient posts after a page finishes. When it runs, it reaches through
 * the client to the activity and hides its loading bar.
 */
package com.jallatix.android.activity;

import android.view.View;

class HideProgressTask implements Runnable {
	final CompanyWebViewClient mWebClient;
	
	HideProgressTask(CompanyWebViewClient webClient){
		mWebClient =webClient;
	}

	@Override
	public void run() {
		mWebClient.mActivity.loadingBar.setVisibility(View.GONE);
	}
}
