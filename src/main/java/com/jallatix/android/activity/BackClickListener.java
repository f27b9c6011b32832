/*
 * Back-icon click handler that closes the screen through finishWithResult, so the caller still
 * receives the result extras.
 */
package com.jallatix.android.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PersPinglunActivity activity;

    BackClickListener(PersPinglunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult();
    }
}
