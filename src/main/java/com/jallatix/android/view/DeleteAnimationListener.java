/*
 * Each cell animation of a CustomDragGrid delete shift gets this listener, and the grid-held
 * LastAnimationID makes the cleanup run once per shift rather than once per cell.
 */
package com.jallatix.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.peldatec.srqb.R;

/**
 * Delete-shift listener for CustomDragGrid. Only the animation whose toString equals
 * LastAnimationID (the last cell shifted) ends the shift: the cells drop their fill-after
 * offsets, the item text disabled at the start is enabled again, and the adapter redraws.
 */
class DeleteAnimationListener implements Animation.AnimationListener {
	final CustomDragGrid grid;

	DeleteAnimationListener(CustomDragGrid customDragGrid) {
		this.grid = customDragGrid;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// equalsIgnoreCase returns false for a null id, so then no animation ends the shift.
		if (animation.toString().equalsIgnoreCase(this.grid.LastAnimationID)) {
			for (int i = 0; i < this.grid.getChildCount(); i++) {
				// Clearing drops the fill-after offsets before the adapter redraws items in their
				// new slots.
				this.grid.getChildAt(i).clearAnimation();
			}
			View first = this.grid.getChildAt(this.grid.getFirstVisiblePosition());
			if (first != null) {
				first.findViewById(R.id.text_item).setEnabled(true);
			}
			((BaseAdapter) this.grid.getAdapter()).notifyDataSetChanged();
		}
	}
}
