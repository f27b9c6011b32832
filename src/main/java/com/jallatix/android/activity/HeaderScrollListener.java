/*
 * Switches the top bar of CompanyNumActivity between a transparent look over the header and a
 * solid look once the list scrolls past it. On each scroll it reads the window position of the
 * list's second child and compares it with the activity's backgroundHeight. The useWhiteText flag
 * records the current look so each switch is applied once per crossing, and subscribed picks the
 * attention text colour in both looks.
 */
package com.jallatix.android.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.peldatec.srqb.R;
import com.jallatix.android.utils.LogUtils;

class HeaderScrollListener implements AbsListView.OnScrollListener {

    final CompanyNumActivity activity;

    HeaderScrollListener(CompanyNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        LogUtils.i("CompanyNumActivity", "" + view.getCount() + firstVisibleItem + "  --- " + visibleItemCount + " ----- " + totalItemCount);

        // With one item or fewer there is no second child to measure, so nothing changes.
        if (totalItemCount > 1) {
            // getChildAt counts laid-out children, so index 1 is the second view on screen, not
            // adapter item 1.
            View itemView = activity.listView.getChildAt(1);
            if (itemView == null) {
                return;
            }
            int[] location = new int[2];
            itemView.getLocationInWindow(location);// 在窗体的位置

            // location[1] is the child's top in window pixels; for example 300 against a
            // backgroundHeight of 400 selects the solid bar.
            if (location[1] < activity.backgroundHeight) {
                if (activity.useWhiteText) {
                    LogUtils.i("CompanyNumActivity", "修改颜色蓝色");
                    activity.topBarBg.setBackgroundResource(R.color.maincolor);
                    activity.useWhiteText = false;

                    activity.attentionView.setSelected(false);
                    activity.tabTextView.setVisibility(View.VISIBLE);
                    if (activity.subscribed) {
                        activity.attentionView.setTextColor(Color.parseColor("#77000000"));
                    } else {
                        activity.attentionView.setTextColor(activity.getResources()
                                .getColor(R.color.maincolor));
                    }
                }
            } else {
                // A top equal to backgroundHeight matches neither branch, and the transparent look
                // also needs item 0 to still be visible.
                if (location[1] > activity.backgroundHeight && firstVisibleItem < 1) {
                    if (!activity.useWhiteText) {
                        LogUtils.i("CompanyNumActivity", "修改透明");
                        activity.topBarBg.setBackgroundResource(R.color.transparent);
                        activity.useWhiteText = true;

                        activity.attentionView.setSelected(true);
                        activity.tabTextView.setVisibility(View.GONE);
                        if (activity.subscribed) {
                            activity.attentionView.setTextColor(Color.parseColor("#77000000"));
                        } else {
                            activity.attentionView.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
        }
    }
}
