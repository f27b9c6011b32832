package com.jallatix.android.activity;

import android.view.View;

class ShareDeleteRunnable implements Runnable{
	final ShareNewsActivity$ShareAdapter$4 task;

	ShareDeleteRunnable(ShareNewsActivity$ShareAdapter$4 task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// The server delete is requested first, then the row at the same position is removed
		// locally.
		task.adapter.activity.deleteShare(task.position);
		 task.adapter.activity.newsList.remove(task.position);
         task.adapter.notifyDataSetChanged();
         // Once the last row is gone, the empty text replaces the list.
         if(task.adapter.activity.newsList.size()==0){
        	    task.adapter.activity. listView.setVisibility(View.GONE);
        	    task.adapter.activity.emptyText.setVisibility(View.VISIBLE);
         }
	}
}
