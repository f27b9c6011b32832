/*
 * Finishes adding a recommended item to the GragGridView behind a floating ImageView animation. At
 * start it disables input through the two global flags and cancels one draw of the
 * RecommendGridView. At end it saves a preference for the grid's last slot, refreshes DragAdapter,
 * and removes the ImageView from the recommend grid's fullLayout.
 */
package com.jallatix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.adapter.RecommendChannelAdapter;
import com.jallatix.android.utils.AppConstants;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.GlobalConfig;
import com.jallatix.android.utils.LogUtils;

class RecommendAddAnimListener extends AnimatorListenerAdapter {
    final RecommendGridView recommendGrid;
    final GragGridView gridView;
    final ImageView imageView;


    RecommendAddAnimListener(RecommendGridView recommendGrid, GragGridView gridView, ImageView imageView) {
        this.recommendGrid = recommendGrid;
        this.gridView = gridView;
        this.imageView = imageView;
    }


    @Override
    public void onAnimationStart(Animator animator) {
        RecommendChannelAdapter adapter = (RecommendChannelAdapter) recommendGrid.getAdapter();
        // These flags are not reset here; RecommendAnimEndListener and GridDragEndAnimListener set
        // both back to true.
        AppConstants.enabled = false;
        GlobalConfig.enabled = false;
        ViewTreeObserver vto = recommendGrid.getViewTreeObserver();
        vto.addOnPreDrawListener(new RecommendAddPreDrawRemover(this, vto));
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        final DragAdapter adapter = (DragAdapter) gridView.getAdapter();
        // The key is the last index followed by "add": a grid holding 8 items writes false under
        // "7add".
        ConfigPrefs.setBoolean(recommendGrid.mContext, gridView.getCount() - 1 + "add", false);
        adapter.notifyDataSetChanged();
        LogUtils.info("RecommendGridView","// 显示最后一个item ");

        RecommendChannelAdapter recommendAdapter = (RecommendChannelAdapter) recommendGrid.getAdapter();

        // The view is hidden and its animation cleared, then it is detached from the recommend
        // grid's fullLayout, not from the target grid's.
        imageView.setVisibility(View.GONE);
        imageView.clearAnimation();
        recommendGrid.fullLayout.removeView(imageView);
    }
}
