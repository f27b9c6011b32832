package com.jallatix.android.channeldb;

import static com.jallatix.android.channeldb.ChannelDaoTest.channel;
import static com.jallatix.android.channeldb.ChannelDaoTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AllChannelDaoTest {

    @Test
    public void recommendedChannelsLiveInAllChannelApartFromTheUserChannels() {
        Context context = RuntimeEnvironment.getApplication();
        ChannelDao userDao = new ChannelDao(context, "user1");
        AllChannelDao allDao = new AllChannelDao(context, "user1");
        userDao.insertChannel(channel("要闻", "c1", 1));
        userDao.insertChannel(channel("财经", "c2", 1));

        allDao.insertChannelList(Arrays.asList(channel("科技", "c3", 1), channel("汽车", "c5", 2)));
        allDao.insertChannel(channel("体育", "c4", 1));
        // its sortIds count in its own table
        assertEquals(Arrays.asList("科技:0", "汽车:0", "体育:1"), names(allDao.selectAllChannel()));

        // ChannelRefreshReceiver removes subscribed channels from allChannel by name
        SQLiteDatabase db = new ChannelDbHelper2(context).getWritableDatabase();
        db.delete("allChannel", "name=?", new String[]{"汽车"});
        db.close();
        allDao.deleteTagChannel("科技");
        assertEquals(Arrays.asList("体育:1"), names(allDao.selectAllChannel()));

        allDao.deleteAllChannel();
        assertTrue(allDao.selectAllChannel().isEmpty());
        assertEquals(Arrays.asList("要闻:1", "财经:2"), names(userDao.selectAllChannel()));
    }
}
