/*
 * Routes a tap on a custom-channel grid item: in edit mode it broadcasts the tapped position,
 * otherwise it animates the item up and removes it through customAdapter.
 */
package com.jallatix.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallatix.android.utils.AppConstants;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final  NewsChannelActivity activity;

	ChannelItemClickListener(NewsChannelActivity newsChannelActivity) {
		this.activity = newsChannelActivity;
	}

	@Override
	public void onItemClick
	(AdapterView<?> parent, View view, int pos, long id)
	{
		if (activity. editMode) {
			activity. sendUpdateBroadcast(pos);
		} else {
			// Position 0 is never removed, and nothing happens while AppConstants.enabled is
			// false.
			if ((pos != 0) && (AppConstants.enabled)) {
				activity. animateUp(view);
				activity. customAdapter.deleteOperation(pos);
			}
		}
	}
}
