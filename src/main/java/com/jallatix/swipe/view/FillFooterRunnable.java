/*
 * Pads a list with a blank footer so short content still fills the list's visible height. When
 * run, it adds up its children's heights, stopping once the sum passes the list height. If that
 * sum is at least the list height minus 100 pixels, nothing changes; otherwise one footer is added
 * to cover the gap.
 */
package com.jallatix.swipe.view;

import android.view.View;
import android.widget.AbsListView;

import com.jallatix.android.utils.LogUtils;

class FillFooterRunnable  implements Runnable {
		final XListView listView;

		FillFooterRunnable(XListView list) {
			listView = list;
		}
	  	
		@Override
		public void run() {
			int listViewHeight = listView.getHeight();
			int dividerHeight = listView.getDividerHeight();
			LogUtils.i("XListView", "XListView dividerHeight="+dividerHeight);
			
			int heigt = 0;
			for(int i = 0;i<listView.getChildCount();i++)
			{
				View view = listView.getChildAt(i);
				heigt +=view.getHeight();
				view.getWidth();
				if (heigt>listView.getHeight()) break;
			}
			LogUtils.i("XListView", "XListView dividerHeight="+(dividerHeight));
			int userHeight = listView.getHeight();
			// For example, with a 1000px list, three 200px children and a 2px divider, the sum is
			// 600. That is below 900, so a footer of 1000-600+5-2*3 = 399px is added.
			if (heigt>=userHeight-100 )
			{
				{
					LogUtils.i("XListView", "不修改 getHeight() ="+listView.getHeight()+"  heigt =="+heigt+"  childCount = "+listView.getChildCount()+ " getCount === "+ listView.getCount());
				}
			}
			else
			{
				// pad the list with an empty footer so its content fills the visible height
				View view = new View(listView.context);
				view.setLayoutParams(new AbsListView.LayoutParams(100, listView.getHeight()-heigt+5 - dividerHeight*listView.getChildCount() ));
				listView.addFooterView(view);
				LogUtils.i("XListView", "修改 getHeight() ="+listView.getHeight()+"  heigt =="+heigt+"  childCount = "+listView.getChildCount()+ " getCount === "+ listView.getCount());
			}
			
			
		}
	}
