/*
 * Returns the full height of a GridView's rows by delegating to ChannelGridUtils with the grid's
 * own context.
 */
package com.jallatix.android.utils;

import android.widget.GridView;

/**
 * 计算 GridView 全部行的高度
 */
public class ListViewUtils {

    public static int getListViewHeightBasedOnChildren(GridView gridView) {
        return ChannelGridUtils.getGridViewHeight(gridView, gridView.getContext());
    }
}
