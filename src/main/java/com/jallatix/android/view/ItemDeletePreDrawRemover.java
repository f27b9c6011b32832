/*
 * One-shot pre-draw listener for ItemDeleteAnimListener: it unregisters itself from the
 * ViewTreeObserver it was given and returns false, which cancels that single draw pass.
 */
package com.jallatix.android.view;

import android.view.ViewTreeObserver;

class ItemDeletePreDrawRemover implements ViewTreeObserver.OnPreDrawListener {

    final ItemDeleteAnimListener owner;
    final ViewTreeObserver observer;

    ItemDeletePreDrawRemover(ItemDeleteAnimListener owner, ViewTreeObserver observer) {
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
