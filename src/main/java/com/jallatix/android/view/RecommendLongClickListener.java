/*
 * Long-press listener for RecommendGridView that always returns false, so long presses on
 * recommended items are never consumed and the framework's default handling continues.
 */
package com.jallatix.android.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class RecommendLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecommendGridView recommendGrid;
    final MotionEvent event;

    RecommendLongClickListener(RecommendGridView recommendGrid, MotionEvent event) {
        this.recommendGrid = recommendGrid;
        this.event = event;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }


}
