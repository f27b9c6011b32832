/*
 * A Runnable that NewsWebViewClient posts after a page finishes; when it runs, it hides the
 * activity's loading overlay.
 */
package com.jallatix.android.activity;

import android.view.View;

class PageFinishedHider implements Runnable
{
    final NewsWebViewClient webClient;

    PageFinishedHider(NewsWebViewClient webClient)
    {
        this.webClient = webClient;
    }

    @Override
    public void run()
    {
        webClient.activity.loadingLayout.setVisibility(View.GONE);
    }
}
