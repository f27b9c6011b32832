/*
 * Handles a tap on an item of the allChannels grid by moving that channel into the custom list. It
 * animates the tapped view down, hands the bean to customAdapter, then has recommendGridView
 * remove the entry, passing both grids and the custom grid's child count.
 */
package com.jallatix.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.utils.AppConstants;
import com.jallatix.android.utils.LogUtils;

class ChannelDeleteClickListener implements AdapterView.OnItemClickListener {
	final NewsChannelActivity activity;

	ChannelDeleteClickListener(NewsChannelActivity newsChannelActivity) {
		this.activity = newsChannelActivity;
	}

	@Override
	public void onItemClick
	(AdapterView<?> parent, View view, int pos, long id)
	{
		// The last position is ignored, as is any tap while AppConstants.enabled is false; with 10
		// channels, tapping position 9 does nothing.
		if ((pos != (activity. allChannels.size() - 1)) && AppConstants.enabled) {
			ChannelBean addChannelBean = activity. allChannels.get(pos);
			activity. animateDown(view);
			activity. customAdapter.addDelItem(addChannelBean);
			// The count is read after addDelItem, and deleteInfo gets it as the custom grid's
			// current child count.
			int customCount = activity. customGridView.getChildCount();
			LogUtils.i("NewsChannelActivity", "item 总数：--" + activity. allChannels.size());
			activity. recommendGridView.deleteInfo(pos, customCount,
					activity. customGridView, activity. recommendGridView);
		}
	}
}
