/*
 * Adapter for the user's own channel grid (a GragGridView) that mirrors list changes into a
 * ChannelDao and moves deleted channels to the recommend grid and an AllChannelDao. Cell
 * visibility is partly steered by ConfigPrefs: a "<index>add" boolean hides a freshly appended
 * cell, and an "invisible" int hides the cell a drag landed on until getView resets it while
 * binding the last position. A delete tap goes from a click listener through a Handler post into
 * deleteOperation, which hands the position to the grid's deleteInfo. exchange reorders both the
 * database sort ids and the in-memory list. The delete paths cast the context to
 * NewsChannelActivity.
 */
package com.jallatix.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.activity.NewsChannelActivity;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.AllChannelDao;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.channeldb.ChannelDbHelper2;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.GlobalConfig;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.view.GragGridView;
import com.jallatix.android.view.RecommendGridView;

import java.util.List;

public class DragAdapter extends BaseAdapter {

	private final static String logTag = "DragAdapter";
	/**
	 * Public and shared with the grid; position 0 is treated as fixed, since it never gets delete
	 * listeners, its delete icon is never shown, and deletInfo ignores it.
	 */
	public List<ChannelBean> channels;
	private GragGridView gridView;
	private boolean showDropItem = false;
	private boolean dragging = false;
	private ChannelDao channelDb;
	boolean visible = true;
	/**
	 * Set by exchange; getView clears dragging when it binds this position while showDropItem is
	 * false.
	 */
	private int exchangeTarget;
	private boolean deleteMode = false;
	public int removePosition = -1;
	private Context context;
	private ChannelDbHelper2 sqlHelper;
	private String channelTag; // 区分标识
	private AllChannelDao channelStore;
	private RelativeLayout dropLayout;

	public DragAdapter(Context context, List<ChannelBean> channels, GragGridView gridView, ChannelDao channelDb) {
		this.context = context;
		this.channels = channels;
		this.gridView = gridView;
		this.channelDb = channelDb;
		// channelTag has not been assigned in this constructor, so AllChannelDao receives null as
		// its tag, and dropLayout stays null.
		channelStore = new AllChannelDao(context, channelTag);
	}

	public DragAdapter(Context context, List<ChannelBean> channels, GragGridView gridView, ChannelDao channelDb,
			String cTag, RelativeLayout dropLayout) {
		this.context = context;
		this.channels = channels;
		this.gridView = gridView;
		channelTag = cTag;
		this.channelDb = channelDb;
		this.dropLayout = dropLayout;
		// channelTag is assigned before the store is built, so the AllChannelDao receives cTag.
		channelStore = new AllChannelDao(context, channelTag);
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
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		convertView = null; // item views are never recycled
		// Because convertView was nulled just above, this branch runs on every call and each bind
		// builds its own holder.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the grid's layout params
			// without adding the view twice.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.gridview_itemview, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delet_iv);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.ll_delet_iv);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		ChannelBean channel = getItem(position);
		holder.titleView.setText(channel.name);
		if (position == 0) {
			holder.deleteIcon.setVisibility(View.INVISIBLE);
		}

		// Listeners are recreated on every bind with the position fixed at bind time, so a tap
		// deletes the index the cell showed when it was drawn.
		if (position != 0) {
			holder.deleteLayout.setOnClickListener(new DeleteAreaClickListener(this, position));
			holder.deleteIcon.setOnClickListener(new DeleteIconClickListener(this, position));
		}

		// The only effect here is clearing dragging; exchange sets it true after reordering.
		if (dragging && position == exchangeTarget && !showDropItem) {
			this.dragging = false;
		}

		if (!visible && position == channels.size() - 1) {
			holder.titleView.setSelected(true);
			holder.titleView.setEnabled(true);
		}

		if (removePosition == position) {
		}

		if (!deleteMode) {
			holder.deleteIcon.setVisibility(View.GONE);
		} else {
			if (position != 0) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			}
		}

		// 新添加的频道在动画结束前隐藏
		boolean isInsert = ConfigPrefs.getBoolean(context, position + "add", false);
		// The key is the position plus "add", written true by addDelItem; this class never writes
		// it false, so the cell at that index stays hidden for as long as the pref remains true.
		if (isInsert) {
			LogUtils.i(logTag, "添加ITEM 控制最后一个 隐藏  ,等待动画结束  再刷新显示");
			holder.titleView.setVisibility(View.INVISIBLE);
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.deleteLayout.setVisibility(View.INVISIBLE);
			LogUtils.i(logTag, "visibilityitem_text:" + holder.titleView.getVisibility());
		}

		// 隐藏拖动到的位置
		int index = ConfigPrefs.getInt(context, "invisible", -2);
		LogUtils.i(logTag, position + "隐藏拖拽  对应的 Item :----   -----" + index);
		// The default of -2 matches no position, so nothing is hidden until exchange stores the
		// drop index.
		if (index == position) {
			holder.titleView.setVisibility(View.INVISIBLE);
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.deleteLayout.setVisibility(View.INVISIBLE);
			LogUtils.i(logTag, position + "隐藏拖拽  对应的 Item :----进来 -----" + index);
		}

		// Arms the reset below once the second-to-last cell has been bound.
		if (position == channels.size() - 2) {
			needRefresh = true;
		}

		// The "invisible" pref is reset only while binding the last cell. If its index is not a
		// multiple of 4 the reset is immediate; if it is, e.g. 9 channels with last index 8, the
		// reset also needs needRefresh, so index 7 must have been bound since the previous reset.
		if ((channels.size() - 1) == position) {
			if ((channels.size() - 1) % 4 == 0 && needRefresh) {
				ConfigPrefs.setInt(context, "invisible", -2);
				needRefresh = false;
				LogUtils.i(logTag, position + "隐藏拖拽  对应的 Item :----更改 -----");
			} else {
				if ((channels.size() - 1) % 4 != 0) {
					ConfigPrefs.setInt(context, "invisible", -2);
					LogUtils.i(logTag, position + "隐藏拖拽  对应的 Item :----更改 -----");
				}
			}

		}

		return convertView;
	}

	/**
	 * Does not notify; the caller refreshes the grid after switching delete mode.
	 */
	public void setisDelete(boolean delete) {
		this.deleteMode = delete;
	}

	public boolean getIsDelete() {
		return this.deleteMode;
	}

	/**
	 * Acts only when both GlobalConfig flags are true; otherwise a delete tap does nothing.
	 * Context must be a NewsChannelActivity. The screen location of its recommend grid's first
	 * child, or of the grid itself when it has none, is the start point.
	 */
	public void deleteOperation(int pos) {
		if (GlobalConfig.enabled && GlobalConfig.debugEnabled) {
			int count = getCount();
			int columnCount = gridView.getNumColumns();
			RecommendGridView grid = ((NewsChannelActivity) context).recommendGridView;

			int[] cov = new int[] { 0, 0 };
			(grid.getChildAt(0) != null ? grid.getChildAt(0) : grid).getLocationOnScreen(cov);
			int startX = (int) cov[0];
			int startY = (int) cov[1];
			// The recommend grid gets its current count, the index just past its last item, and
			// this grid's deleteInfo gets the tapped position plus the start coordinates.
			grid.addInfo(grid.getCount());
			gridView.deleteInfo(pos, startX, startY);
		}
	}

	/**
	 * The cast requires the recommend grid's adapter to be a RecommendChannelAdapter.
	 */
	public void notifiRecommendAdapter() {
		((RecommendChannelAdapter) ((NewsChannelActivity) context).recommendGridView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Moves a channel to the front of the recommend list: it inserts a copy at index 0 there,
	 * removes the original here, records the copy in the all-channel store and deletes the name
	 * from the tag store.
	 */
	public void deletInfo(int pos) {
		if (pos != 0) {
			String name = channels.get(pos).name;
			String channelid = channels.get(pos).channelid;

			// Only name and channelid are copied into the new bean; any other fields keep their
			// defaults.
			ChannelBean item = new ChannelBean();
			item.name = name;
			item.channelid = channelid;

			RecommendChannelAdapter adapter = (RecommendChannelAdapter) ((NewsChannelActivity) context).recommendGridView
					.getAdapter();

			adapter.channels.add(0, item);
			adapter.notifyDataSetChanged();
			channels.remove(pos);
			notifyDataSetChanged();
			channelStore.insertChannel(item);
			channelDb.deleteTagChannel(name);
			hidePosition = -1;
		}
	}

	public void addItem(ChannelBean item) {
		// A duplicate must match on both name and channelid; a match returns before the database
		// or the list is touched.
		for (ChannelBean channelNode : channels) {
			if (item.name.equals(channelNode.name) && item.channelid.equals(channelNode.channelid)) {
				return;
			}
		}

		channelDb.insertChannel(item);
		channels.add(item);
		notifyDataSetChanged();

	}

	/**
	 * Like addItem, but it also hides the new cell until its pref is cleared; growing from 6 to 7
	 * channels writes "6add" as true.
	 */
	public void addDelItem(ChannelBean item) {
		for (ChannelBean channelNode : channels) {
			if (item.name.equals(channelNode.name) && item.channelid.equals(channelNode.channelid)) {
				return;
			}
		}
		channelDb.insertChannel(item);
		channels.add(item);
		ConfigPrefs.setBoolean(context, (channels.size() - 1) + "add", true);
		LogUtils.i(logTag, "隐藏ITEM_\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Equal sort ids end the call before anything changes; otherwise the database is updated
	 * first, then the list, then ivisible is stored under "invisible" so getView hides that cell.
	 */
	public void exchange(int dragPostion, int dropPostion, int ivisible) {
		String dragChannel = channels.get(dragPostion).name;
		String dropChannel = channels.get(dropPostion).name;
		int dragSortId = channelDb.selectSortId(dragChannel);
		int dropSortId = channelDb.selectSortId(dropChannel);
		// Forward move, e.g. drag sort id 2 and drop sort id 5: the dragged channel gets 5, the
		// drop channel gets 4, and each row returned by selectBetweenSortId gets its own sort id
		// minus one.
		if (dragSortId < dropSortId) {
			List<ChannelBean> mList = channelDb.selectBetweenSortId(dragSortId, dropSortId);

			channelDb.upDateSortIdByName(dragChannel, dropSortId);
			channelDb.upDateSortIdByName(dropChannel, dropSortId - 1); // 本身减1

			// 之间减一
			for (int i = 0; i < mList.size(); i++) {
				channelDb.upDateSortIdByName(mList.get(i).name, mList.get(i).sortid - 1);
			}
			LogUtils.i(logTag, "dragId < dropId " + " -1");
		} else if (dragSortId > dropSortId) {
			List<ChannelBean> mList = channelDb.selectBetweenSortId(dropSortId, dragSortId);

			channelDb.upDateSortIdByName(dragChannel, dropSortId);
			channelDb.upDateSortIdByName(dropChannel, dropSortId + 1); // 本身加1

			// 之间加一
			for (int i = 0; i < mList.size(); i++) {
				channelDb.upDateSortIdByName(mList.get(i).name, mList.get(i).sortid + 1);
			}
			LogUtils.i(logTag, "dragId > dropId+1");
		} else {
			LogUtils.i(logTag, "dragId = dropId" + " 不变");
			return;
		}

		exchangeTarget = dropPostion;
		ChannelBean dragItem = getItem(dragPostion);
		Log.d(logTag, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
		// Insert then remove; for a forward move the original index is unaffected by the insert. A
		// B C D with drag 0 and drop 2: insert at 3 gives A B C A D, and removing index 0 gives B
		// C A D.
		if (dragPostion < dropPostion) {
			channels.add(dropPostion + 1, dragItem);
			channels.remove(dragPostion);
		} else {
			// Inserting first shifts the original one place right, hence dragPostion + 1. A B C D
			// with drag 3 and drop 1: A D B C D, then removing index 4 gives A D B C.
			channels.add(dropPostion, dragItem);
			channels.remove(dragPostion + 1);
		}
		ConfigPrefs.setInt(context, "invisible", ivisible);
		LogUtils.i(logTag, "exchange-隐藏  INVISIBLE 当期拖动到的位置  ITEM----------------------:" + ivisible);
		notifyDataSetChanged();
		this.dragging = true;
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

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter; the
	 * delete listeners post to it.
	 */
	Handler handler = new Handler();
	int dragOffset = 0;

	/**
	 * setHidePosition sets it and deletInfo resets it to -1 after removing an entry.
	 */
	private int hidePosition = -1; // 隐藏删除频道
	/**
	 * Set when index size-2 is bound and cleared when the last cell resets the "invisible" pref.
	 */
	private boolean needRefresh = false; // 标记隐藏频道是否需要重置

	public void setHidePosition(int position) {
		hidePosition = position;
		notifyDataSetChanged();
	}

	private OnDeleteChangeListener changeListener;

	public void setOnDeleteChangeListener(OnDeleteChangeListener delete) {
		changeListener = delete;
	}

	/**
	 * HolderView
	 * 
	 */
	class ViewHolder {
		/**
		 * Filled once per inflated view and attached with setTag.
		 */
		private TextView titleView;
		private ImageView deleteIcon;
		private RelativeLayout deleteLayout;
	}
}
