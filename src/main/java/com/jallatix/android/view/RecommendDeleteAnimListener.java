/*
 * Removes an item from the RecommendGridView once its exit animation ends. Input is re-enabled
 * through both global flags, then RecommendChannelAdapter deletes the entry at the stored position
 * and is told to refresh.
 */
package com.jallatix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jallatix.android.adapter.RecommendChannelAdapter;
import com.jallatix.android.utils.AppConstants;
import com.jallatix.android.utils.GlobalConfig;

class RecommendDeleteAnimListener extends AnimatorListenerAdapter {
    final RecommendGridView recommendGrid;
    final int position;


    RecommendDeleteAnimListener(RecommendGridView recommendGrid, int position) {
        this.recommendGrid = recommendGrid;
        this.position = position;
    }


    @Override
    public void onAnimationStart(Animator animator) {

    }


    @Override
    public void onAnimationEnd(Animator animator) {
        AppConstants.enabled = true;
        GlobalConfig.enabled = true;

        RecommendChannelAdapter adapter = (RecommendChannelAdapter) recommendGrid.getAdapter();
        // position is fixed at construction, so it must still point at the same entry when the
        // animation ends.
        adapter.deletInfo(position);
        adapter.notifyDataSetChanged();
    }
}
