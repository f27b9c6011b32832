/*
 * Handles the end of a channel item's move animation in CustomChannelActivity. The activity's
 * isLocked flag is set while the animation runs. When it ends, an item leaving a CustomDragGrid is
 * first marked and removed in userAdapter. ChannelRemoveRunnable is then posted to run 10 ms
 * later; it detaches the moving view, updates the other grid and clears isLocked.
 */
package com.jallatix.android.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.view.CustomDragGrid;

class ChannelAnimationListener implements Animation.AnimationListener {
    final CustomChannelActivity activity;
    final GridView gridView;
    final int position;
    final ViewGroup parent;
    final View itemView;
    final ChannelBean channel;

    ChannelAnimationListener(CustomChannelActivity activity, GridView gridView, int position, ViewGroup parent, View itemView, ChannelBean channel) {
        this.activity = activity;
        this.gridView = gridView;
        this.position = position;
        this.parent = parent;
        this.itemView = itemView;
        this.channel = channel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.isLocked = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A CustomDragGrid source is handled as the user grid, so its entry at position is dropped
        // from userAdapter.
        if(this.gridView instanceof CustomDragGrid) {
            this.activity.userAdapter.setRemove(this.position);
            this.activity.userAdapter.remove();
        }

        Handler handler = new Handler();
        handler.postDelayed(new ChannelRemoveRunnable(this), 10L);
    }
}
