/*
 * Reports whether the active network is a connected Wi-Fi link. A missing service, no active
 * network or any other network type gives false.
 */
package com.jallatix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 图片加载相关：是否连接 Wi-Fi
 */
public class ImageLoadUtils {

    public static boolean getWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
