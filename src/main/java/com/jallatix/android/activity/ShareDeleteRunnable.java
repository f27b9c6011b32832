package com.jallatix.android.activity;

import android.view.View;

class ShareDeleteRunnable implements Runnable{
	final ShareNewsActivity.ShareAdapter adapter;
	final int position;

	ShareDeleteRunnable(ShareNewsActivity.ShareAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void run() {
		// The server delete is requested first, then the row at the same position is removed
		// locally.
		adapter.activity.deleteShare(position);
		 adapter.activity.newsList.remove(position);
         adapter.notifyDataSetChanged();
         // Once the last row is gone, the empty text replaces the list.
         if(adapter.activity.newsList.size()==0){
        	    adapter.activity. listView.setVisibility(View.GONE);
        	    adapter.activity.emptyText.setVisibility(View.VISIBLE);
         }
	}
}
