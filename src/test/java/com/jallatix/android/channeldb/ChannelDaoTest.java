/*
 * Checks how ChannelDao orders one user's channels by sortId. insertChannel appends with the next
 * sortId, insertChannelList stores 0, a sortId can be moved by name, and deletes leave gaps
 * without renumbering.
 */
package com.jallatix.android.channeldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallatix.android.bean.ChannelBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelDaoTest {
    private ChannelDao dao;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        dao = new ChannelDao(context, "user1");
    }

    /**
     * Builds a channel with sortid left unset, so any sortid seen in the results comes from the
     * DAO.
     */
    private static ChannelBean channel(String name, String id, int type) {
        ChannelBean bean = new ChannelBean();
        bean.name = name;
        bean.channelid = id;
        bean.channeltypeno = type;
        return bean;
    }

    /**
     * name:sortid pairs let one assertion check both order and numbering.
     */
    private static List<String> names(List<ChannelBean> channels) {
        List<String> names = new ArrayList<String>();
        for (ChannelBean bean : channels) {
            names.add(bean.name + ":" + bean.sortid);
        }
        return names;
    }

    @Test
    public void insertTakesNextSortId_bulkRowsHaveNoneAndComeFirst_listIsOrderedBySortId() {
        dao.insertChannel(channel("要闻", "c1", 1));
        dao.insertChannel(channel("财经", "c2", 2));
        dao.insertChannelList(Arrays.asList(channel("科技", "c3", 1)));
        // The two single inserts get 1 and 2, and the bulk row gets 0, so the bulk row lists
        // first.
        assertEquals(Arrays.asList("科技:0", "要闻:1", "财经:2"), names(dao.selectAllChannel()));

        // a moved channel takes its new place, and the next insert goes after the largest sortId
        dao.upDateSortIdByName("要闻", 5);
        // After 要闻 moves to 5 the largest sortId is 5, so this insert gets 6.
        dao.insertChannel(channel("体育", "c4", 1));
        List<ChannelBean> all = dao.selectAllChannel();
        assertEquals(Arrays.asList("科技:0", "财经:2", "要闻:5", "体育:6"), names(all));
        assertEquals("c2", all.get(1).channelid);
        assertEquals(2, all.get(1).channeltypeno);

        // both bounds exclusive
        assertEquals(Arrays.asList("要闻:5"), names(dao.selectBetweenSortId(2, 6)));
    }

    @Test
    public void deleteByNameRemovesEveryRowOfThatName_deleteAllEmptiesAndNumberingRestarts() {
        dao.insertChannel(channel("要闻", "c1", 1));
        dao.insertChannel(channel("财经", "c2", 1));
        dao.insertChannel(channel("要闻", "c1", 1));

        // Both 要闻 rows, with sortIds 1 and 3, are removed. 财经 keeps 2, because nothing is
        // renumbered.
        dao.deleteTagChannel("要闻");
        assertEquals(Arrays.asList("财经:2"), names(dao.selectAllChannel()));

        dao.deleteAllChannel();
        assertTrue(dao.selectAllChannel().isEmpty());
        // On an empty table numbering restarts at 1, not after the deleted rows.
        dao.insertChannel(channel("体育", "c4", 1));
        assertEquals(Arrays.asList("体育:1"), names(dao.selectAllChannel()));
    }
}
