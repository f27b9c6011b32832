/*
 * Pads a PullToZoomListView with an empty footer when its visible rows do not fill it, by summing
 * the children's heights and adding a TextView tall enough to cover the gap.
 */
package com.jallatix.android.view;

import android.widget.AbsListView;
import android.widget.TextView;

class FooterFillRunnable implements Runnable {
    final PullToZoomListView listView;

    FooterFillRunnable(PullToZoomListView listView) {
        this.listView = listView;
    }

    public void run() {
        this.listView.measure(0, 0);
        int boundsHeight = this.listView.getHeight();
        //计算子视图控件占多高
        int nHeight = 0;
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            nHeight += this.listView.getChildAt(i).getHeight();
            if (nHeight > nHeight) {
                break;
            }
        }
        // Adds the footer only when the rows leave more than 100 px free; e.g. a height of 800
        // with rows totalling 500 gives a footer 800-500+10 = 310 px tall and 100 px wide.
        if (nHeight < this.listView.getHeight() - 100) {
            TextView footer = new TextView(this.listView.context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(100, this.listView.getHeight() - nHeight + 10);
            footer.setLayoutParams(layoutParams);
            this.listView.addFooterView(footer);
        }
    }
}
