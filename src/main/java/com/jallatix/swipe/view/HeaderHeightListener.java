/*
 * Captures the header content height on the first global layout, then unregisters itself so the
 * value is recorded once.
 */
package com.jallatix.swipe.view;

import android.view.ViewTreeObserver;

class HeaderHeightListener  implements ViewTreeObserver.OnGlobalLayoutListener{
	final XListView listView;

	HeaderHeightListener(XListView list) {
		listView = list;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// This runs after layout, so getHeight() returns the measured size rather than 0.
		listView.mHeaderViewHeight = listView.mHeaderViewContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
