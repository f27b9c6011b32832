/*
 * Drives the removal of a grid item behind a floating ImageView animation. At start it disables
 * input through two global flags and cancels the next draw of the GragGridView. At end it removes
 * the data at the stored position from DragAdapter and detaches the ImageView from the grid's
 * fullLayout.
 */
package com.jallatix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.utils.AppConstants;
import com.jallatix.android.utils.GlobalConfig;

class ItemDeleteAnimListener extends AnimatorListenerAdapter {
    final GragGridView gridView;
    final int position;
    final ImageView imageView;


    ItemDeleteAnimListener(GragGridView gridView, int position, ImageView imageView) {
        this.gridView = gridView;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        DragAdapter adapter = (DragAdapter) gridView.getAdapter();
        // Nothing in this listener sets these back to true.
        GlobalConfig.enabled = false;
        AppConstants.enabled = false;
        ViewTreeObserver vto = gridView.getViewTreeObserver();
        // ItemDeletePreDrawRemover skips one frame of the grid and then unregisters itself.
        vto.addOnPreDrawListener(new ItemDeletePreDrawRemover(this, vto));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ((DragAdapter) gridView.getAdapter()).deletInfo(position);
        // The view is hidden, its animation is cleared, and it is then removed from fullLayout so
        // nothing keeps drawing it.
        imageView.setVisibility(View.GONE);
        imageView.clearAnimation();
        gridView.fullLayout.removeView(imageView);
    }
}
