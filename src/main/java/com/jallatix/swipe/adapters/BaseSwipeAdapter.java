/*
 * Wraps subclass row creation in a final getView that finds each row's SwipeLayout, attaches one
 * tracking listener per layout and closes recycled rows at once. The trackers share the set of
 * open layouts, closing the others on each open and switching the parent XListView's scrolling off
 * and on.
 */
package com.jallatix.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallatix.swipe.swipeview.SwipeLayout;
import com.jallatix.swipe.swipeview.SwipeListenerAdapter;
import com.jallatix.swipe.view.XListView;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for rows holding a SwipeLayout. Subclasses inflate the row in generateView and bind it in
 * fillValues. Only one row is open at a time; while one is open an XListView parent does not
 * scroll (subclasses turn scrolling back on in notifyDataSetChanged), and a recycled row is shown
 * closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	private final Set<SwipeLayout> mOpenLayouts = new HashSet<SwipeLayout>();
	/**
	 * Layouts that already have an OpenTracker; rows are recycled, so without this a layout would
	 * collect one tracker per bind.
	 */
	private final Set<SwipeLayout> mBoundLayouts = new HashSet<SwipeLayout>();
	private XListView mListView;

	/** 返回行中 SwipeLayout 的 id */
	public abstract int getSwipeLayoutResourceId(int position);

	/** 创建或复用行视图 */
	public abstract View generateView(int position, View convertView, ViewGroup parent);

	/** 绑定行数据 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (parent instanceof XListView) {
			// The parent is remembered on each call so the trackers can switch its scrolling.
			mListView = (XListView) parent;
		}
		View v = generateView(position, convertView, parent);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		if (swipeLayout != null) {
			if (mBoundLayouts.add(swipeLayout)) {
				swipeLayout.addSwipeListener(new OpenTracker());
			}
			// 复用的行可能是打开的，先关闭
			if (convertView != null) {
				// An immediate close reports any pending Close synchronously, so the tracker drops
				// this layout from the open set before binding.
				swipeLayout.close(false);
			}
		}
		fillValues(position, v);
		return v;
	}

	/** Keeps mOpenLayouts: opening one row closes the others and stops the list from scrolling. */
	private class OpenTracker extends SwipeListenerAdapter {
		@Override
		public void onOpen(SwipeLayout layout) {
			// Iterates over a copy because a close can report Close at once and remove from
			// mOpenLayouts during the loop.
			for (SwipeLayout other : new HashSet<SwipeLayout>(mOpenLayouts)) {
				if (other != layout) {
					other.close();
				}
			}
			mOpenLayouts.add(layout);
			if (mListView != null) {
				mListView.setListViewCanScroll(false);
			}
		}

		@Override
		public void onClose(SwipeLayout layout) {
			mOpenLayouts.remove(layout);
			if (mOpenLayouts.isEmpty() && mListView != null) {
				mListView.setListViewCanScroll(true);
			}
		}
	}
}
