/*
 * On a channel-refresh broadcast, rebuilds the fragment's channels from the user's local channel
 * table and sends that list to the server as the subscription. It then removes those channels from
 * the allChannel table, refreshes the pager and tab indicator, and selects the page given by the
 * position extra.
 */
package com.jallatix.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.channeldb.ChannelDbHelper2;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 刷新频道的广播接收
class ChannelRefreshReceiver extends BroadcastReceiver {
    final ContentFragment fragment;

    ChannelRefreshReceiver(ContentFragment contentFragment) {
        fragment = contentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when the extra is absent and keeps the current page; -2 asks for the
        // last page; any other value is used as a page index.
        int position = intent.getIntExtra("position",-1);
        LogUtils.i(fragment.tag, "BroadcastReceiver position:" + position);
        SQLiteDatabase database;
        ChannelDbHelper2 helper2;
        ChannelDao channelDao;
        channelDao = new ChannelDao(fragment.activity,fragment.userId);
        List<ChannelBean> list = channelDao.selectAllChannel();
        if (fragment.channels == null) {
            fragment.channels = new ArrayList<>();
        }
        fragment.channels = list;
        //订阅频道
        fragment.updateUserChannels( fragment.channels);
        //从allChannel表中删除已在我的频道中的频道
        helper2 = new ChannelDbHelper2(fragment.activity);
        database = helper2.getWritableDatabase();
        Iterator<ChannelBean> iterator = fragment.channels.iterator();
        while (iterator.hasNext()){
            // Each subscribed channel's row is deleted by name, so allChannel then holds only
            // channels the user has not subscribed to.
            database.delete("allChannel","name=?",new String[]{iterator.next().name});
        }
        database.close();


        // Both are notified after channels is replaced, so pages and tabs redraw before a page is
        // selected.
        fragment.pagerAdapter.notifyDataSetChanged();
        fragment.mTabIndicator.notifyDataSetChanged();

        // -2 时选中最后一个频道
        if (position==-1 || position==-2){
            // With -2 and five channels, page 4 is chosen; with an empty list, the current page is
            // left as it is.
            if (position==-2&&fragment.channels.size()>=1){
                fragment.viewPager.setCurrentItem(fragment.channels.size() - 1);
            }
        }else{
            fragment.viewPager.setCurrentItem(position);
        }
        LogUtils.i(fragment.tag, "BroadcastReceiver 刷新 频道");
    }
}
