/*
 * Re-enables input when an animation on the RecommendGridView ends, by setting
 * AppConstants.enabled and GlobalConfig.enabled to true. These are the flags
 * RecommendAddAnimListener and ItemDeleteAnimListener clear at start; the start callback does
 * nothing.
 */
package com.jallatix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jallatix.android.utils.AppConstants;
import com.jallatix.android.utils.GlobalConfig;

class RecommendAnimEndListener extends AnimatorListenerAdapter {
    final RecommendGridView recommendGrid;

    RecommendAnimEndListener(RecommendGridView recommendGrid) {
        this.recommendGrid = recommendGrid;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        AppConstants.enabled = true;
        GlobalConfig.enabled = true;
    }

}
