/*
 * Shared by every cell animation of a RecommendChannelView shift; comparing each finished
 * animation's toString with the view's LastAnimationID makes the cleanup run once.
 */
package com.jallatix.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.peldatec.srqb.R;

/**
 * Add/delete-shift listener for RecommendChannelView (otherAddDeleteItemsAnimation). Only the
 * animation whose toString equals LastAnimationID ends the shift: the cells drop their fill-after
 * offsets, the item text disabled at the start is enabled again, and the adapter redraws.
 */
class MoveAnimationListener implements Animation.AnimationListener {
	final RecommendChannelView grid;

	MoveAnimationListener(RecommendChannelView view) {
		this.grid = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A null LastAnimationID matches nothing, since equalsIgnoreCase returns false for null.
		if (animation.toString().equalsIgnoreCase(this.grid.LastAnimationID)) {
			for (int i = 0; i < this.grid.getChildCount(); i++) {
				this.grid.getChildAt(i).clearAnimation();
			}
			// Child 0 is the first cell on screen, whatever the scroll position; none present
			// means nothing to re-enable.
			View first = this.grid.getChildAt(0);
			if (first != null) {
				first.findViewById(R.id.text_item).setEnabled(true);
			}
			((BaseAdapter) this.grid.getAdapter()).notifyDataSetChanged();
		}
	}
}
