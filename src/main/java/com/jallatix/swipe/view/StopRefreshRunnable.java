/*
 * Calls the list's stopRefresh when run, so it can be scheduled as a Runnable.
 */
package com.jallatix.swipe.view;

class StopRefreshRunnable implements Runnable {
	final XListView listView;

	StopRefreshRunnable(XListView list) {
		this.listView = list;
	}

	@Override
	public void run() {
		listView.stopRefresh();
	}
}
