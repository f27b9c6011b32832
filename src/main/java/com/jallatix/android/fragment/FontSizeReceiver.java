/*
 * On a font-size broadcast, sets the content fragment to skip its theme update, then asks it to
 * refresh the pager; the flag is set first so the refresh sees it.
 */
package com.jallatix.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallatix.android.utils.LogUtils;

// 字体大小的广播接收
class FontSizeReceiver extends BroadcastReceiver {
    final ContentFragment fragment;

    FontSizeReceiver(ContentFragment contentFragment) {
        fragment = contentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(fragment.tag, "BroadcastReceiver  更新字体大小");

        fragment.skipThemeUpdate = true;
        fragment.notifyViewPager();
    }
}
