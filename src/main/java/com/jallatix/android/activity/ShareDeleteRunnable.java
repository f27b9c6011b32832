/*
 * Deletes one share row. The item is captured when the runnable is built and looked up again when
 * it runs. If the item is gone, nothing happens. Otherwise the delete request is sent, the item is
 * removed locally, the adapter is refreshed, and the empty text appears once the list is empty.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.jallatix.android.bean2.LeftNewsListBean;

class ShareDeleteRunnable implements Runnable{
	final ShareNewsActivity.ShareAdapter adapter;
	final LeftNewsListBean.NewsList item;

	ShareDeleteRunnable(ShareNewsActivity.ShareAdapter adapter, int position) {
		this.adapter = adapter;
		// The row's item: another delete may move it before this one runs.
		this.item = adapter.activity.newsList.get(position);
	}
	
	@Override
	public void run() {
		int position = adapter.activity.newsList.indexOf(item);
		// A negative index means the item already left the list, so no second delete request is
		// sent.
		if (position < 0) {
			return;
		}
		// The local removal follows the request without waiting for its result, so the row
		// disappears even if the server delete fails.
		adapter.activity.deleteShare(item);
		 adapter.activity.newsList.remove(position);
         adapter.notifyDataSetChanged();
         if(adapter.activity.newsList.size()==0){
        	    adapter.activity. listView.setVisibility(View.GONE);
        	    adapter.activity.emptyText.setVisibility(View.VISIBLE);
         }
	}
}
