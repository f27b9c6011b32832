/*
 * Checks NewsDao, which caches corp-list articles per corp id. insertNews appends unseen
 * articleids until there are 100 rows, insertNewsByIndexs puts unseen ones first and trims the
 * tail back to 100, and selectNewsDataBetweenNum returns 1-based pages of 20. Rows written through
 * one NewsDao are read by another for the same id, while a NewsDataCacheDao under that id keeps
 * separate rows.
 */
package com.jallatix.android.channeldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallatix.android.bean2.CompanyInfoBean;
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
public class NewsDaoTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private static List<CompanyInfoBean.CorpListBean> corp(String... ids) {
        CompanyInfoBean outer = new CompanyInfoBean();
        List<CompanyInfoBean.CorpListBean> list = new ArrayList<CompanyInfoBean.CorpListBean>();
        for (String id : ids) {
            // Items come from the outer bean's getCorpListBean. The corpname is derived from the
            // id so that stored fields can be checked.
            CompanyInfoBean.CorpListBean item = outer.getCorpListBean();
            item.articleid = id;
            item.corpname = "企业" + id;
            list.add(item);
        }
        return list;
    }

    private static List<String> ids(List<CompanyInfoBean.CorpListBean> list) {
        List<String> ids = new ArrayList<String>();
        for (CompanyInfoBean.CorpListBean item : list) {
            ids.add(item.articleid);
        }
        return ids;
    }

    @Test
    public void insertNewsAppendsSkippingKnownArticlesUpToOneHundred_pagesHoldTwenty() {
        NewsDao dao = new NewsDao(context, "corp-1");
        dao.insertNews(corp("a1", "a2"));
        dao.insertNews(corp("a2", "a3"));
        // a2 is already stored, so the second insert adds only a3.
        assertEquals(Arrays.asList("a1", "a2", "a3"), ids(dao.selectNewsDataBetweenNum(1)));
        assertEquals("企业a1", dao.selectNewsDataBetweenNum(1).get(0).corpname);

        // With 3 rows stored, only x4 to x100 of the 107 ids fit under 100, and x101 to x110 are
        // not kept. Row n then holds xn, so page 5, rows 81 to 100, runs from x81 to x100.
        dao.insertNews(corp(NewsDataCacheDaoTest.range("x", 4, 110)));
        List<String> page5 = ids(new NewsDao(context, "corp-1").selectNewsDataBetweenNum(5));
        assertEquals(20, page5.size());
        assertEquals("x81", page5.get(0));
        assertEquals("x100", page5.get(19));
        assertTrue(dao.selectNewsDataBetweenNum(6).isEmpty());
        // Page 0 is empty, as is any page past the 100 rows.
        assertTrue(dao.selectNewsDataBetweenNum(0).isEmpty());
    }

    @Test
    public void insertNewsByIndexsPutsNewArticlesFirstAndTrims_apartFromTheNewsCacheOfTheSameId() {
        NewsDao dao = new NewsDao(context, "corp-1");
        NewsDataCacheDao newsCache = new NewsDataCacheDao(context, "corp-1");
        NewsChannelListBean.NewsList item = new NewsChannelListBean().getNewsList();
        item.newsid = "n1";
        newsCache.insertNews(Arrays.asList(item));
        dao.insertNews(corp("a1", "a2", "a3"));

        // a2 is already known and the second b1 repeats one in the batch, so only b1 and b2 go in
        // front, in batch order.
        dao.insertNewsByIndexs(corp("b1", "a2", "b2", "b1"));
        assertEquals(Arrays.asList("b1", "b2", "a1", "a2", "a3"), ids(dao.selectNewsDataBetweenNum(1)));

        // x6 to x100 bring the total to exactly 100 rows. Adding c1 and c2 then drops the last
        // two, x99 and x100, so page 5 ends at x98.
        dao.insertNews(corp(NewsDataCacheDaoTest.range("x", 6, 100)));
        dao.insertNewsByIndexs(corp("c1", "c2"));
        assertEquals(Arrays.asList("c1", "c2", "b1"), ids(dao.selectNewsDataBetweenNum(1)).subList(0, 3));
        List<String> page5 = ids(dao.selectNewsDataBetweenNum(5));
        assertEquals("x98", page5.get(19));
        assertTrue(dao.selectNewsDataBetweenNum(6).isEmpty());
        // The NewsDataCacheDao for corp-1 still holds its one item.
        assertEquals(1, newsCache.selectNewsDataBetweenNum(1).size());
    }
}
