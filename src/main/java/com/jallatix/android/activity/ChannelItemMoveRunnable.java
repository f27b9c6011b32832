/*
 * Starts moving a channel item from the recommend grid into the user grid. It finds where the item
 * should land, hands the start and end window positions to animateItemMove, then lets
 * recommendGrid animate its remaining items closing the gap at position.
 */
package com.jallatix.android.activity;

import android.view.View;
import android.widget.ImageView;

import com.jallatix.android.bean.ChannelBean;

class ChannelItemMoveRunnable implements Runnable {
    final CustomChannelActivity activity;
    final ImageView view;
    final int[] location;
    final ChannelBean channel;
    final int position;
    final View itemView;

    ChannelItemMoveRunnable(CustomChannelActivity activity, ImageView view, int[] location, ChannelBean channel, int position, View itemView) {
        this.activity = activity;
        this.view = view;
        this.location = location;
        this.channel = channel;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        // Target position of the moved item in the user grid
        int[] targetLocation = new int[2];
        // When the count leaves remainder 1 mod 4, the target is the child four places before the
        // last; otherwise it is the last child. With 9 items, 9 % 4 == 1, so the child at
        // getChildCount() - 4 is used.
        if(this.activity.userGrid.getCount() % 4 == 1) {
            this.activity.userGrid.getChildAt(this.activity.userGrid.getChildCount() - 4).getLocationInWindow(targetLocation);
        } else {
            this.activity.userGrid.getChildAt(this.activity.userGrid.getChildCount() - 1).getLocationInWindow(targetLocation);
        }

        this.activity.animateItemMove(this.view, this.location, targetLocation, this.channel, this.activity.recommendGrid, this.position, this.itemView);
        int childCount = this.activity.recommendGrid.getChildCount();
        this.activity.recommendGrid.otherAddDeleteItemsAnimation(childCount, this.position, false);
    }
}
