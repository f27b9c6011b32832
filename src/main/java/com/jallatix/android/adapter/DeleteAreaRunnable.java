/*
 * Runs from the adapter's Handler queue and passes the listener's stored position to
 * DragAdapter.deleteOperation.
 */
package com.jallatix.android.adapter;

class DeleteAreaRunnable implements Runnable {
	final DeleteAreaClickListener source;

	DeleteAreaRunnable(DeleteAreaClickListener r1) {
		this.source = r1;
	}

	public void run() {
		this.source.adapter.deleteOperation(this.source.position);
	}
}
