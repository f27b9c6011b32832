/*
 * Completes PreDrawSlideListener's slide of recommendLayout. When the slide ends, it applies a
 * zero-length, zero-offset animation, then sets userGrid's layout height to the value from
 * getChangeViewHeight.
 */
package com.jallatix.android.activity;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideAnimationListener implements Animation.AnimationListener {
    final PreDrawSlideListener owner;

    SlideAnimationListener(PreDrawSlideListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reset the slide, then resize the user grid to its new height
        TranslateAnimation resetAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 0.0F);
        // A zero-duration set with fill-after replaces the offset held by the slide, returning
        // recommendLayout to its laid-out place in the same step.
        resetAnimation.setDuration(0L);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(resetAnimation);
        set.setFillAfter(true);
        this.owner.activity.recommendLayout.startAnimation(set);
        // The direction is inverted: a slide up passes false to getChangeViewHeight, and a slide
        // down passes true.
        int changeViewHeight = this.owner.activity.getChangeViewHeight(this.owner.activity.userGrid, this.owner.activity.getApplicationContext(), !this.owner.up);
        ViewGroup.LayoutParams layoutParams = this.owner.activity.userGrid.getLayoutParams();
        layoutParams.height = changeViewHeight;
        this.owner.activity.userGrid.setLayoutParams(layoutParams);
    }
}
