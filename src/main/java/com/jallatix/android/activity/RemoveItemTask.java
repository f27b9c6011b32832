package com.jallatix.android.activity;

import android.view.View;

import com.jallatix.android.utils.LogUtils;

class RemoveItemTask implements Runnable {

	final CollectNewsActivity$CollectAdapter$1 adapterItem;

	RemoveItemTask(CollectNewsActivity$CollectAdapter$1 collectAdapter2) {
		this.adapterItem = collectAdapter2;
	}

	// 移除Item
	@Override
	public void run() {
		// The delete is sent and logged before the row leaves newsList, so the position still
		// points at the same item in the log line.
		adapterItem.adapter.activity.deleteCollect(adapterItem.position);
		LogUtils.i("ShoucangActivity", "删除的Item=" + adapterItem.position + ","+ adapterItem.adapter.activity.newsList.get(adapterItem.position).newstitle);
		
		adapterItem.adapter.activity.newsList.remove(adapterItem.position);
		adapterItem.adapter.notifyDataSetChanged();

		// When the last favorite is removed, the list view is swapped for the empty view.
		if (adapterItem.adapter.activity.newsList.size() == 0) {
			adapterItem.adapter.activity.listView.setVisibility(View.GONE);
			adapterItem.adapter.activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
