/*
 * Backs a channel grid from a caller-owned list, inflating a new item view on every bind and
 * styling it from several flags. Position 0 gets white, selected text; the last cell follows the
 * visible flag; the cell at the last exchange target is hidden once after a drag unless
 * showDropItem is set; and the delete icon shows on every cell but the first while deleteVisible
 * is on. exchange reorders only the in-memory list, with no persistence. Removal is two-step:
 * setRemove blanks a title, then remove deletes that index and clears the mark.
 */
package com.jallatix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.bean.ChannelBean;

import java.util.List;

public class MyCustomChannelAdapter extends BaseAdapter {

	private final static String logTag = "MyCustomChannelAdapter";

	private Context context;
	public List<ChannelBean> channels;
	private TextView titleView;
	private ImageView deleteIcon;
	private boolean showDropItem = false;
	private boolean dragging = false;
	boolean visible = true;
	private int exchangeTarget;

	public int removePosition = -1;

	private int hiddenPosition = -1;
	boolean deleteVisible = false;

	public MyCustomChannelAdapter(Context context, List<ChannelBean> channels) {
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
		// A null root drops the parent's layout params, and the titleView and deleteIcon fields
		// only hold the row built most recently.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_channel, null);
		titleView = (TextView) view.findViewById(R.id.text_item);
		deleteIcon = (ImageView) view.findViewById(R.id.icon_delete);
		ChannelBean channel = getItem(position);
		titleView.setText(channel.name);

		if (position == 0) {
			titleView.setTextColor(Color.parseColor("#ffffff"));
			titleView.setSelected(true);
		}

		// visible affects only the last cell; setVisible does not notify, so a change applies on
		// the next bind.
		if (!visible && position == channels.size() - 1) {
			view.setVisibility(View.INVISIBLE);
			titleView.setEnabled(true);
		}
		if (visible && position == channels.size() - 1) {
			view.setVisibility(View.VISIBLE);
			titleView.setEnabled(true);
		}

		// One-shot: the first bind of the drop position after exchange hides it and clears
		// dragging.
		if (dragging && position == exchangeTarget && !showDropItem) {
			view.setVisibility(View.INVISIBLE);
			titleView.setEnabled(true);
			dragging = false;
		}

		if (deleteVisible && position != 0) {
			deleteIcon.setVisibility(View.VISIBLE);
		} else {
			deleteIcon.setVisibility(View.INVISIBLE);
		}

		if (removePosition == position) {
			titleView.setText("");
		}
		return view;
	}

	public void addItem(ChannelBean item) {
		channels.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Same insert-then-remove reordering as a list move: A B C D with drag 1 and drop 3 inserts at
	 * 4 to give A B C D B, and removing index 1 gives A C D B.
	 */
	public void exchange(int dragPostion, int dropPostion) {
		exchangeTarget = dropPostion;
		ChannelBean dragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			channels.add(dropPostion + 1, dragItem);
			channels.remove(dragPostion);
		} else {
			channels.add(dropPostion, dragItem);
			channels.remove(dragPostion + 1);
		}
		// dragging is set before notifying, so the bind that follows sees it and hides the drop
		// cell.
		dragging = true;
		notifyDataSetChanged();
	}

	public List<ChannelBean> getChannnelLst() {
		return channels;
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, so setRemove must have stored a valid position first; the mark is then
	 * reset to -1.
	 */
	public void remove() {
		channels.remove(removePosition);
		removePosition = -1;
		notifyDataSetChanged();
	}

	public void setListDate(List<ChannelBean> list) {
		channels = list;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setItemVisible(int mposition) {
		hiddenPosition = mposition;
	}

	/**
	 * Unlike setVisible, this refreshes at once so the delete icons appear or vanish immediately.
	 */
	public void setDeleteVisible(boolean visible) {
		deleteVisible = visible;
		notifyDataSetChanged();

	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setShowDropItem(boolean show) {
		this.showDropItem = show;
	}
}
