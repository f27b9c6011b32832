/*
 * Opens the share UI after ShareItemClickListener has closed the dialog. It passes the tapped
 * CustomerLogo's label, plus the dialog's title, content, URL and image URL, to
 * ShareUtils.showShare.
 */
package com.jallatix.android.view;

import cn.sharesdk.onekeyshare.CustomerLogo;

import com.jallatix.android.utils.ShareUtils;

import java.util.List;

class ShareDelayedRunnable implements Runnable {
    final ShareItemClickListener parent;
    final List items;
    final int position;

    ShareDelayedRunnable(ShareItemClickListener shareItemClickListener, List items, int position) {
        this.parent = shareItemClickListener;
        this.items = items;
        this.position = position;
    }

    public void run() {
        // The dialog fields are read when this runs, 400 ms after posting, not when the runnable
        // was created.
        ShareUtils.showShare(parent.pagerAdapter.dialog.context,((CustomerLogo) items.get(position)).label, true,
                parent.pagerAdapter.dialog.shareTitle,parent.pagerAdapter.dialog.shareContent,parent.pagerAdapter.dialog.shareUrl,parent.pagerAdapter.dialog.shareImageUrl);
    }
}
