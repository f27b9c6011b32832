/*
 * One-shot pre-draw listener for RecommendAddAnimListener: it unregisters itself from the observer
 * it was constructed with and returns false, so exactly one draw pass of the RecommendGridView is
 * skipped.
 */
package com.jallatix.android.view;

import android.view.ViewTreeObserver;

class RecommendAddPreDrawRemover implements ViewTreeObserver.OnPreDrawListener {

    final RecommendAddAnimListener owner;
    final ViewTreeObserver observer;


    RecommendAddPreDrawRemover(RecommendAddAnimListener owner, ViewTreeObserver observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        // Cancel the pending draw pass once, then stop listening
        observer.removeOnPreDrawListener(this);
        return false;
    }
}
