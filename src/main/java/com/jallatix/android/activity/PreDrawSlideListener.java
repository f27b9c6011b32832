/*
 * Slides recommendLayout vertically just before the next frame is drawn, once the view's height is
 * known. The listener removes itself so it runs once. It builds a TranslateAnimation of the view's
 * height plus itemSpacing, negative when up, and keeps the end position with fill-after.
 * SlideAnimationListener then resets the offset and resizes userGrid.
 */
package com.jallatix.android.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class PreDrawSlideListener implements ViewTreeObserver.OnPreDrawListener {
    final CustomChannelActivity activity;
    final ViewTreeObserver observer;
    final boolean up;
    final View view;

    PreDrawSlideListener(CustomChannelActivity activity, ViewTreeObserver observer, boolean up, View view) {
        this.activity = activity;
        this.observer = observer;
        this.up = up;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        this.observer.removeOnPreDrawListener(this);
        TranslateAnimation animation;
        if(this.up) {
            // With a view height of 100 and itemSpacing 10, up moves by -110 pixels and down by
            // 110.
            animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -(this.view.getHeight() + this.activity.itemSpacing));
        } else {
            animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.view.getHeight() + this.activity.itemSpacing);
        }

        if(this.up) {
            animation.setDuration(550L);
        } else {
            animation.setDuration(595L);
        }

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.setFillAfter(true);
        this.activity.recommendLayout.startAnimation(set);
        set.setAnimationListener(new SlideAnimationListener(this));
        return true;
    }
}
