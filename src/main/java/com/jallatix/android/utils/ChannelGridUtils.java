/*
 * Computes pixel heights for channel GridViews so a grid can show all its rows without scrolling.
 * Each height routine walks the adapter one row at a time by stepping columnCount positions. It
 * measures one item per row, sums those heights and adds a spacing gap between rows. The two
 * overloads write the result into the grid's layout params, while the getters only return it. The
 * static columnCount and itemSpacingDp are shared by every call.
 */
package com.jallatix.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ChannelGridUtils {
    public static final int MAX_HEIGHT = 550;
    public static final int MIN_HEIGHT = 200;
    private static final String TAG = "ChannelTools";
    private View gridView;
    /**
     * Read only by the two getter methods; both setListViewHeightBasedOnChildren overloads use a
     * fixed 15 dp gap instead.
     */
    public static int itemSpacingDp = 15;//Item之间的间距
    /**
     * Row stride for every height loop: with 4 columns, items 0, 4 and 8 start the rows, so 9
     * items give 3 rows.
     */
    public static int columnCount = 4; // GridView显示成一排的个数

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setListViewHeightBasedOnChildren(GridView gridView, Context context, boolean isAdd) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // 每行显示的列数
        int columnCount = ChannelGridUtils.columnCount;

        // 行数
        int rowCount = 0;
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i += columnCount) {
            listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both dimensions, so the item
            // reports its natural height, and the first item of each row stands for the whole row.
            listItem.measure(0, 0);// 计算子控件的宽高，给gridView设定高度
            totalHeight += listItem.getMeasuredHeight(); // 计算每行的高度总和
            rowCount++;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // 最后一行只有一个条目时不计入该行
        if ((listAdapter.getCount()) % columnCount == 1 && listAdapter.getCount() > columnCount && isAdd) {
            params.height = totalHeight + (rowCount - 2) * ChannelGridUtils.dip2px(context, 15) - listItem.getMeasuredHeight();
        } else
            params.height = totalHeight + (rowCount - 1) * ChannelGridUtils.dip2px(context, 15);

        gridView.setLayoutParams(params);
    }

    /**
     * 动态设置gridView的高度
     *
     * @param gridView
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView, Context context) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // 每行显示的列数
        int columnCount = ChannelGridUtils.columnCount;

        // 行数
        int rowCount = 0;
        for (int i = 0; i < gridView.getCount(); i += columnCount) {
            // Unlike the other overload, this measures the grid's first attached child for every
            // row. It therefore relies on the grid having been laid out and on every row matching
            // that child's height.
            View listItem = gridView.getChildAt(0);
            listItem.measure(0, 0);// 计算子控件的宽高，给gridView设定高度
            totalHeight += listItem.getMeasuredHeight(); // 计算每行的高度总和
            LogUtils.info(TAG, listItem.getMeasuredHeight() + "=totalHeight");
            rowCount++;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + (rowCount - 1) * ChannelGridUtils.dip2px(context, 15);
        LogUtils.info(TAG, listAdapter.getCount() + " = listAdapter.getCount()");
        LogUtils.info(TAG, "params.height = " + params.height + "  " + gridView.getChildCount() + "  " + gridView.getCount());
        gridView.setLayoutParams(params);
    }

    /**
     * 计算gridView的高度
     *
     * @param gridView
     * @return
     */
    public static int getGridViewHeight(GridView gridView, Context context) {
        int height = 0;
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return height;
        }

        int totalHeight = 0;
        View listItem = null;
        // 每行显示的列数
        int columnCount = ChannelGridUtils.columnCount;

        // 行数
        int rowCount = 0;
        for (int i = 0; i < listAdapter.getCount(); i += columnCount) {
            listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);// 计算子控件的宽高，给gridView设定高度
            totalHeight += listItem.getMeasuredHeight(); // 计算每行的高度总和
            rowCount++;
        }
        int itemSpacing = ChannelGridUtils.itemSpacingDp;
        totalHeight += (rowCount - 1) * ChannelGridUtils.dip2px(context, itemSpacing);
        height = totalHeight;
        return height;
    }

    /**
     * 计算gridView的高度
     *
     * @param gridView
     * @return
     */
    public static int getChangeleGridViewHeight(GridView gridView, Context context, boolean isAdd) {
        int height = 0;
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return height;
        }

        int totalHeight = 0;
        View listItem = null;
        // 每行显示的列数
        int columnCount = ChannelGridUtils.columnCount;

        // 行数
        int rowCount = 0;
        // Predicts the row count one item later or earlier: 8 items with isAdd become 9 and need 3
        // rows, while removing one from 8 leaves 7 and 2 rows.
        int count = isAdd ? listAdapter.getCount() + 1 : listAdapter.getCount() - 1;
        for (int i = 0; i < count; i += columnCount) {
            // Always inflates position 0, so every row is taken to be as tall as the first item.
            listItem = listAdapter.getView(0, null, gridView);
            listItem.measure(0, 0);// 计算子控件的宽高，给gridView设定高度
            totalHeight += listItem.getMeasuredHeight(); // 计算每行的高度总和
            rowCount++;
        }
        int itemSpacing = ChannelGridUtils.itemSpacingDp;
        totalHeight += (rowCount - 1) * ChannelGridUtils.dip2px(context, itemSpacing);
        height = totalHeight;
        return height;
    }
}
