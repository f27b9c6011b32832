/*
 * Finishes a channel move after ChannelAnimationListener's animation. The moving view is removed
 * from its parent, the destination adapter is shown again, and isLocked is cleared so the next
 * move may start.
 */
package com.jallatix.android.activity;

import com.jallatix.android.view.CustomDragGrid;

class ChannelRemoveRunnable implements Runnable {
    final ChannelAnimationListener owner;

    ChannelRemoveRunnable(ChannelAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.parent.removeView(this.owner.itemView);
        // From the user grid, the channel is appended to recommendAdapter. From the recommend
        // grid, userAdapter is shown again and the entry at position is removed from
        // recommendAdapter.
        if(this.owner.gridView instanceof CustomDragGrid) {
            this.owner.activity.recommendAdapter.addItem(this.owner.channel);
            this.owner.activity.recommendAdapter.setVisible(true);
            this.owner.activity.recommendAdapter.notifyDataSetChanged();
        } else {
            this.owner.activity.userAdapter.setVisible(true);
            this.owner.activity.userAdapter.notifyDataSetChanged();
            this.owner.activity.recommendAdapter.setRemove(this.owner.position);
            this.owner.activity.recommendAdapter.remove();
        }

        this.owner.activity.isLocked = false;
    }
}
