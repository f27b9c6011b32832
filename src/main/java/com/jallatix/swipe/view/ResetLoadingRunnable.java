/*
 * Clears the list's isOnLoading flag when run.
 */
package com.jallatix.swipe.view;

class ResetLoadingRunnable  implements Runnable {
	final XListView listView;

	ResetLoadingRunnable(XListView list) {
		listView = list;
	}
	
	@Override
	public void run() {
		listView.isOnLoading = false;	
	}
}
