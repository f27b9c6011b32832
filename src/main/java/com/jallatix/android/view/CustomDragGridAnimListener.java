/*
 * Tracks a CustomDragGrid's swap animations. It marks the grid as moving when one starts. When the
 * animation identified by the grid's LastAnimationID ends, it commits the swap in
 * MyCustomChannelAdapter and moves the drag origin to the drop slot.
 */
package com.jallatix.android.view;

import android.view.animation.Animation;

import com.jallatix.android.adapter.MyCustomChannelAdapter;

class CustomDragGridAnimListener implements Animation.AnimationListener {
    final CustomDragGrid grid;

    CustomDragGridAnimListener(CustomDragGrid customDragGrid) {
        this.grid = customDragGrid;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.grid.isMoving = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the animation whose toString equals LastAnimationID commits, so when several items
        // animate at once the exchange runs once; afterwards startPosition and dragPosition equal
        // dropPosition, so the next swap starts from there.
        if (animation.toString().equalsIgnoreCase(this.grid.LastAnimationID)) {
            ((MyCustomChannelAdapter) this.grid.getAdapter()).exchange(this.grid.startPosition, this.grid.dropPosition);
            this.grid.startPosition = this.grid.dropPosition;
            this.grid.dragPosition = this.grid.dropPosition;
            this.grid.isMoving = false;
        }
    }
}
