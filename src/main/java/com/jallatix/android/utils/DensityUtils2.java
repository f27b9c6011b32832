/*
 * Forwards the dp-to-pixel conversion unchanged to ChannelGridUtils.dip2px.
 */
package com.jallatix.android.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtils2 {

    public static int dip2px(Context context, float dpValue) {
        return ChannelGridUtils.dip2px(context, dpValue);
    }
}
