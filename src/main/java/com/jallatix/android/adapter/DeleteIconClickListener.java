/*
 * Click handler for a channel cell's delete icon; like the delete area, it defers the work by
 * posting a DeleteIconRunnable to the adapter's Handler.
 */
package com.jallatix.android.adapter;

import android.view.View;

class DeleteIconClickListener implements View.OnClickListener {
	final DragAdapter adapter;
	final int position;

	DeleteIconClickListener(DragAdapter adapter, int i) {
		this.adapter = adapter;
		this.position = i;
	}

	public void onClick(View v) {
		this.adapter.handler.post(new DeleteIconRunnable(this));
	}
}
