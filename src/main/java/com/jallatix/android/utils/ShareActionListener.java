/*
 * Reports the outcome of a share through the share SDK's callback. Each of the three outcomes
 * shows a short toast and, if ShareUtils.defaultBitmap is set, logs and recycles that shared
 * bitmap. Only a completed share also sends empty message 1 to the application's listenerHandler.
 */
package com.jallatix.android.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jallatix.android.application.BaseApplication;

import java.util.HashMap;

final class ShareActionListener implements PlatformActionListener {
    final Context context;
    ShareActionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastHelper.showShort(context,"分享出错");
        if(ShareUtils.defaultBitmap != null) {
            LogUtils.info("ShareUtils","bitmap.recycle()"+"  分享出错");
            // Recycling frees the bitmap's pixels, so it can no longer be drawn afterward.
            ShareUtils.defaultBitmap.recycle();
        }
    }

    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> stringObjectHashMap) {
        // The context's application object must be a BaseApplication, or the cast on the next line
        // throws ClassCastException.
        ToastHelper.showShort(context, "分享成功");
        ((BaseApplication)context.getApplicationContext()).listenerHandler.sendEmptyMessage(1);
        if(ShareUtils.defaultBitmap != null) {
            LogUtils.info("ShareUtils","bitmap.recycle()"+"  分享成功");
            ShareUtils.defaultBitmap.recycle();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastHelper.showShort(context,"分享取消");
        if(ShareUtils.defaultBitmap != null) {
            LogUtils.info("ShareUtils","bitmap.recycle()"+"  分享取消");
            ShareUtils.defaultBitmap.recycle();
        }
    }
}
