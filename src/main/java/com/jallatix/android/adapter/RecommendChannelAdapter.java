/*
 * Adapter for the recommended channel grid, backed by a caller list and mirrored into an
 * AllChannelDao passed in. The last cell is drawn with its title, icon and delete area invisible,
 * disabled and unselected. After setRemove marks a position, binding that position calls
 * deletInfo, which deletes the channel from the store and the list. addItem appends a channel
 * unless its name is already present. DragAdapter.deletInfo inserts into the public channels list
 * at index 0 and refreshes this adapter.
 */
package com.jallatix.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.channeldb.AllChannelDao;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.channeldb.ChannelDbHelper2;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.view.RecommendGridView;

import java.util.List;

public class RecommendChannelAdapter extends BaseAdapter {

	private final static String logTag = "DragAdapter";
	public List<ChannelBean> channels;
	private RecommendGridView recommendGrid;
	private boolean showDropItem = false;
	private boolean dragging = false;
	private ChannelDao channelDb;
	boolean visible = true;
	private int dropPosition;
	private boolean deleteMode = false;
	public int removePosition = -1;
	private Context context;
	private ChannelDbHelper2 dbHelper;
	private String channelTag; // 区分标识
	private AllChannelDao channelStore; // 数据库管理类

	public RecommendChannelAdapter(Context context, List<ChannelBean> channels, RecommendGridView recommendGrid,
			AllChannelDao channelUtils, String tag) {
		this.context = context;
		this.channels = channels;
		this.recommendGrid = recommendGrid;
		channelTag = tag;
		channelStore = channelUtils;
		// The tag-scoped ChannelDao is built here from the tag, while the all-channel store comes
		// from the caller.
		channelDb = new ChannelDao(context, channelTag);
	}

	public interface OnDeleteChangeListener {
		public void onRefresh();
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
		RecommendViewHolder holder = null;
		convertView = null; // item views are never recycled
		// convertView was nulled just above, so this branch runs on every call.
		if (convertView == null) {
			holder = new RecommendViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.gridview_itemview, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delet_iv);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.ll_delet_iv);
			convertView.setTag(holder);
		}

		holder = (RecommendViewHolder) convertView.getTag();
		ChannelBean channel = getItem(position);
		holder.titleView.setText(channel.name);
		if (position == 0) {
			holder.deleteIcon.setVisibility(View.INVISIBLE);
		}

		if (dragging && position == dropPosition && !showDropItem) {
			holder.titleView.setSelected(true);
			holder.titleView.setEnabled(true);
			this.dragging = false;
		}

		if (!visible && position == channels.size() - 1) {
			holder.titleView.setSelected(true);
			holder.titleView.setEnabled(true);
		}

		// Deletion runs inside binding: deletInfo changes the list without notifying, and this
		// cell still shows the name set above.
		if (removePosition == position) {
			deletInfo(position);
		}

		if (!deleteMode) {
			holder.deleteIcon.setVisibility(View.GONE);
		} else {
			if (position != 0) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}
		}

		// The hidden cell is also made unfocusable; every other cell is set VISIBLE explicitly.
		if (hidePosition == position) {
			convertView.setFocusable(false);
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		// 整个view隐藏
		if (position == channels.size() - 1) {
			// The cell keeps its grid slot (INVISIBLE rather than GONE) but none of its parts can
			// be seen, selected or used.
			holder.titleView.setVisibility(View.INVISIBLE);
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.deleteLayout.setVisibility(View.INVISIBLE);
			holder.titleView.setSelected(false);
			holder.deleteIcon.setSelected(false);
			holder.deleteLayout.setSelected(false);
			holder.titleView.setEnabled(false);
			holder.deleteIcon.setEnabled(false);
			holder.deleteLayout.setEnabled(false);
		}

		return convertView;
	}

	/**
	 * Does not notify; the caller refreshes after switching delete mode.
	 */
	public void setisDelete(boolean flag) {
		this.deleteMode = flag;
	}

	public boolean getIsDelete() {
		return this.deleteMode;
	}

	/**
	 * RecommendView删除ITEM 对应AllChannelDb
	 * 
	 * @param pos
	 */
	public void deletInfo(int pos) {
		// Deletes by name from the AllChannelDao, then by index from the list; pos must be in
		// range or List.get throws.
		String name = channels.get(pos).name;
		channelStore.deleteTagChannel(name); // 更新AllChannelDb
		channels.remove(pos); // 删除ITEM
		hidePosition = -1;
	}

	/**
	 * 添加ITEM到底部
	 * 
	 * @param item
	 */
	public void addItem(ChannelBean item) {
		// Duplicates are matched on name only, unlike DragAdapter, which also compares channelid.
		for (ChannelBean channelNode : channels) {
			if (item.name.equals(channelNode.name)) {
				return;
			}
		}
		channels.add(item);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setShowDropItem(boolean show) {
		this.showDropItem = show;
	}

	private Handler handler = new Handler();

	private int hidePosition = -1; // 隐藏删除频道

	/**
	 * Unlike DragAdapter's version, this does not notify, so the cell hides on the next refresh.
	 */
	public void setHidePosition(int position) {
		hidePosition = position;
	}

	private OnDeleteChangeListener deleteChangeListener;

	public void setOnDeleteChangeListener(OnDeleteChangeListener delete) {
		this.deleteChangeListener = delete;
	}

	/**
	 * HolderView
	 * 
	 */
	class RecommendViewHolder {
		/**
		 * Filled once per inflated view and attached with setTag.
		 */
		private TextView titleView;
		private ImageView deleteIcon;
		private RelativeLayout deleteLayout;
	}
}
