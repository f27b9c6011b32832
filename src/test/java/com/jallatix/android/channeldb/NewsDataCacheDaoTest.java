/*
 * Checks NewsDataCacheDao, which caches a channel's NewsList items by newsid. insertNews appends
 * unseen ids until there are 100 rows, insertNewsByIndexs puts unseen ids first and drops rows
 * beyond 100 from the end, and selectNewsDataBetweenNum(n) returns rows 20n-19 to 20n. range
 * builds the long id lists for this test and for NewsDaoTest.
 */
package com.jallatix.android.channeldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallatix.android.bean2.NewsChannelListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDataCacheDaoTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private static List<NewsChannelListBean.NewsList> news(String... ids) {
        NewsChannelListBean outer = new NewsChannelListBean();
        List<NewsChannelListBean.NewsList> list = new ArrayList<NewsChannelListBean.NewsList>();
        for (String id : ids) {
            // Items come from the outer bean's getNewsList, with the title derived from the id.
            NewsChannelListBean.NewsList item = outer.getNewsList();
            item.newsid = id;
            item.newstitle = "标题" + id;
            list.add(item);
        }
        return list;
    }

    /** Ids prefix+from .. prefix+to; NewsDaoTest uses them too. */
    static String[] range(String prefix, int from, int to) {
        // Both ends are inclusive: range("x", 4, 110) gives 107 ids, x4 to x110.
        String[] ids = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            ids[i - from] = prefix + i;
        }
        return ids;
    }

    private static List<String> ids(List<NewsChannelListBean.NewsList> list) {
        List<String> ids = new ArrayList<String>();
        for (NewsChannelListBean.NewsList item : list) {
            ids.add(item.newsid);
        }
        return ids;
    }

    @Test
    public void insertNewsAppendsSkippingKnownIdsUpToOneHundred_pagesHoldTwenty() {
        NewsDataCacheDao dao = new NewsDataCacheDao(context, "ch");
        dao.insertNews(news("n1", "n2"));
        // n2 is already known, so only n3 is added.
        dao.insertNews(news("n2", "n3"));
        assertEquals(Arrays.asList("n1", "n2", "n3"), ids(dao.selectNewsDataBetweenNum(1)));

        // Only 97 of the 107 new ids fit, x4 to x100. Row n holds xn for n of 4 or more, so page 1
        // ends at x20 and page 5 spans x81 to x100.
        dao.insertNews(news(range("x", 4, 110)));
        List<String> page1 = ids(dao.selectNewsDataBetweenNum(1));
        assertEquals(20, page1.size());
        assertEquals("x20", page1.get(19));
        List<String> page5 = ids(dao.selectNewsDataBetweenNum(5));
        assertEquals(20, page5.size());
        assertEquals("x81", page5.get(0));
        assertEquals("x100", page5.get(19));
        assertTrue(dao.selectNewsDataBetweenNum(6).isEmpty());
        assertTrue(dao.selectNewsDataBetweenNum(0).isEmpty());
    }

    @Test
    public void insertNewsByIndexsPutsNewItemsFirstWithoutGapsAndTrimsToOneHundred() {
        NewsDataCacheDao dao = new NewsDataCacheDao(context, "ch");
        dao.insertNews(news("n1", "n2", "n3"));

        // n2 is skipped as already known. m1 and m2 go before the old rows, in the order given.
        dao.insertNewsByIndexs(news("m1", "n2", "m2"));
        assertEquals(Arrays.asList("m1", "m2", "n1", "n2", "n3"), ids(dao.selectNewsDataBetweenNum(1)));

        // 95 more ids fill the cache to exactly 100.
        dao.insertNews(news(range("x", 6, 100)));
        // k1 and k2 push the total to 102, so x99 and x100 are dropped from the end and page 5
        // ends at x98 with a full 20 rows.
        dao.insertNewsByIndexs(news("k1", "k2"));
        assertEquals(Arrays.asList("k1", "k2", "m1"), ids(dao.selectNewsDataBetweenNum(1)).subList(0, 3));
        List<String> page5 = ids(dao.selectNewsDataBetweenNum(5));
        assertEquals(20, page5.size());
        assertEquals("x98", page5.get(19));
        assertTrue(dao.selectNewsDataBetweenNum(6).isEmpty());
    }
}
