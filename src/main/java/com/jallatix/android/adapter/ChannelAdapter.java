/*
 * Backs a grid or list of channel names held in a caller-supplied List, inflating a fresh item
 * view on every getView call. The list changes through addItem, which inserts at the front, or
 * through a two-step removal: setRemove marks a position whose title then renders blank, and
 * remove deletes that entry and clears the mark. The last entry's row is set invisible on each
 * bind.
 */
package com.jallatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.bean.ChannelBean;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and shared with the caller, so outside changes show up on the next
	 * notifyDataSetChanged.
	 */
	public List<ChannelBean> channels;
	private TextView titleView;
	boolean visible = true;
	/**
	 * -1 means no entry is marked; only setRemove assigns a real index here.
	 */
	public int removePosition = -1;

	public ChannelAdapter(Context context, List<ChannelBean> channels) {
		this.context = context;
		this.channels = channels;
	}

	public int getCount() {
		return this.channels == null ? 0 : this.channels.size();
	}

	public ChannelBean getItem(int position) {
		if (this.channels == null || this.channels.size() == 0) {
			return null;
		}
		return this.channels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused and the view is inflated without a root, so the titleView
		// field only holds the row built most recently.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_channel, null);
		titleView = (TextView) view.findViewById(R.id.text_item);
		ChannelBean channel = getItem(position);
		titleView.setText(channel.name);

		// When visible is false the last title is blanked; that row is also made invisible a few
		// lines below.
		if (!visible && position == channels.size() - 1) {
			titleView.setText("");
		}

		if (removePosition == position) {
			titleView.setText("");
		}

		if (position == channels.size() - 1) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;

	}

	public List<ChannelBean> getChannnelLst() {
		return channels;
	}

	public void addItem(ChannelBean item) {
		channels.add(0, item);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Removes by index (the int overload of List.remove), so a prior setRemove must have stored a
	 * valid position; the mark is then reset to -1.
	 */
	public void remove() {
		channels.remove(removePosition);
		removePosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without notifying, so the caller has to call notifyDataSetChanged itself.
	 */
	public void setListDate(List<ChannelBean> list) {
		channels = list;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
