/*
 * Runnable that deletes one favorite. It sends the delete, removes the item from the screen's list
 * and refreshes the adapter, then swaps in the empty view when nothing is left.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.jallatix.android.bean2.LeftNewsListBean.NewsList;
import com.jallatix.android.utils.LogUtils;

class RemoveItemTask implements Runnable {

	final CollectNewsActivity.CollectAdapter adapter;
	final NewsList item;

	RemoveItemTask(CollectNewsActivity.CollectAdapter collectAdapter2, int position) {
		this.adapter = collectAdapter2;
		// The row's item: another removal may move it before this one runs.
		this.item = collectAdapter2.activity.newsList.get(position);
	}

	// 移除Item
	@Override
	public void run() {
		// The item is looked up again when the task runs. If it has already been removed, indexOf
		// gives -1 and the task stops without sending a second delete.
		int position = adapter.activity.newsList.indexOf(item);
		if (position < 0) {
			return;
		}
		adapter.activity.deleteCollect(item);
		LogUtils.i("ShoucangActivity", "删除的Item=" + position + ","+ adapter.activity.newsList.get(position).newstitle);
		
		adapter.activity.newsList.remove(position);
		adapter.notifyDataSetChanged();

		if (adapter.activity.newsList.size() == 0) {
			adapter.activity.listView.setVisibility(View.GONE);
			adapter.activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
