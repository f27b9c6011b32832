/*
 * Re-measures the user grid. It takes the row height from the child at the first visible position
 * when one exists, and otherwise keeps the old itemHeight. It then resizes the grid to fit its
 * children and refreshes userAdapter.
 */
package com.jallatix.android.activity;

import android.view.View;

class ChannelLayoutRunnable implements Runnable {
    final CustomChannelActivity activity;

    ChannelLayoutRunnable(CustomChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View firstChild = this.activity.userGrid.getChildAt(this.activity.userGrid.getFirstVisiblePosition());
        if(firstChild != null) {
            this.activity.itemHeight = firstChild.getHeight();
        }

        this.activity.setListViewHeightBasedOnChildren(this.activity.userGrid, this.activity.getApplicationContext());
        this.activity.userAdapter.notifyDataSetChanged();
    }
}
