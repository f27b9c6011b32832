/*
 * Runs from the adapter's Handler queue and passes the icon listener's position to
 * DragAdapter.deleteOperation.
 */
package com.jallatix.android.adapter;

class DeleteIconRunnable implements Runnable {
	final DeleteIconClickListener source;

	DeleteIconRunnable(DeleteIconClickListener r1) {
		this.source = r1;
	}

	public void run() {
		this.source.adapter.deleteOperation(this.source.position);
	}
}
