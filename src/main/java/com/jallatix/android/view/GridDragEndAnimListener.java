/*
 * Re-enables input once a drag-end animation on a GragGridView finishes, by setting
 * GlobalConfig.enabled and AppConstants.enabled back to true; the start callback does nothing.
 */
package com.jallatix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jallatix.android.utils.AppConstants;
import com.jallatix.android.utils.GlobalConfig;

class GridDragEndAnimListener extends AnimatorListenerAdapter {
    final GragGridView gridView;

    GridDragEndAnimListener(GragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // ItemDeleteAnimListener and RecommendAddAnimListener clear these same two flags when
        // their animations start.
        GlobalConfig.enabled = true;
        AppConstants.enabled = true;

    }

}
