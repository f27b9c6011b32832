/*
 * Tracks a GragGridView's swap animations and flags the grid as moving when one starts. When the
 * animation matching LastAnimationID ends, it has DragAdapter exchange the start and drop slots,
 * passing along the position given at construction. It then makes the drop slot the new drag
 * origin.
 */
package com.jallatix.android.view;

import android.view.animation.Animation;

import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.utils.LogUtils;

class GridSwapAnimListener implements Animation.AnimationListener {
    final GragGridView gridView;
    final int position;

    GridSwapAnimListener(GragGridView gridView, int position) {
        this.gridView = gridView;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.gridView.isMoving = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Other animations ending leave isMoving true; only the one whose toString matches
        // LastAnimationID commits the exchange and clears the flag.
        if (animation.toString().equalsIgnoreCase(this.gridView.LastAnimationID)) {
            ((DragAdapter) this.gridView.getAdapter()).exchange(this.gridView.startPosition, this.gridView.dropPosition, position);
            this.gridView.startPosition = this.gridView.dropPosition;
            this.gridView.dragPosition = this.gridView.dropPosition;
            this.gridView.isMoving = false;
            LogUtils.info("GragGridView", "onAnimationEnd ______________");
        }
    }
}
