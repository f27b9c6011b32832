/*
 * Clears the list's isOnRefreshing flag when run, nothing else.
 */
package com.jallatix.swipe.view;

class ResetRefreshingRunnable  implements Runnable {
	final XListView listView;

	ResetRefreshingRunnable(XListView list) {
		listView = list;
	}
	
	@Override
	public void run() {
		listView.isOnRefreshing = false;	
	}
}
