/*
 * Handles a tap in a ShareChoiceDialog page. It looks up the tapped logo in the list for the
 * ViewPager's current page, dismisses the dialog, and posts a ShareDelayedRunnable 400 ms later.
 */
package com.jallatix.android.view;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.onekeyshare.CustomerLogo;

import java.util.List;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareChoiceDialog.MyPagerAdapter pagerAdapter;

    ShareItemClickListener(ShareChoiceDialog.MyPagerAdapter myPagerAdapter) {
        this.pagerAdapter = myPagerAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        int currentItem = this.pagerAdapter.dialog.viewPager.getCurrentItem();
        // position indexes within the current page's list, not across all pages.
        final List data = (List) this.pagerAdapter.dialog.pages.get(currentItem);
        Log.i("ShareChoiceDialog", position+" -----nItemClick-----");
        Log.i("ShareChoiceDialog", ((CustomerLogo) data.get(position)).label+" ----------"+currentItem);

        this.pagerAdapter.dialog.dismiss();

        // new Handler() binds to the calling thread's Looper, here the thread delivering the
        // click.
        new Handler().postDelayed(new ShareDelayedRunnable(this, data, position), 400);
    }
}
