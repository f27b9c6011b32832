/*
 * Checks the main screen's news and company channel tabs against StandIn's backend. It covers what
 * each list shows, how many rows it loads and from where, how a tap opens a detail, and how a
 * failure shows the network view. Each test gets a fresh userId, whose login row and channel list
 * are set up first. served() can then fetch that user's pages from the backend for comparison with
 * the rows. The ids() helpers reduce list rows, served JSON and cached beans to lists of id
 * strings, so order and content are compared in one equals.
 */
package com.jallatix.android.controller;

import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallatix.android.StandIn;
import com.jallatix.android.activity.CompanyDetailActivity;
import com.jallatix.android.activity.CompanyNumActivity;
import com.jallatix.android.activity.MainUI;
import com.jallatix.android.activity.NewsDetailActivity;
import com.jallatix.android.bean2.NewsChannelListBean;
import com.jallatix.android.channeldb.NewsDataCacheDao;
import com.jallatix.swipe.view.XListView;
import com.peldatec.srqb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 4 and 5: the main screen's news and company channel tabs, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new id for each test, since JUnit makes a new instance for every test method.
	 */
	private final String userId = StandIn.newUserId();
	/**
	 * The user's channels as served; channel() and company() index into it by position.
	 */
	private JsonArray channels;

	/** The device's user row, as apprun leaves it, so that the stand-in keeps this test's channels apart. */
	@Before
	public void user() throws Exception {
		StandIn.loginRow(userId, null);
		channels = StandIn.post("/api/app/userchannellist", "{\"userid\":\"" + userId + "\"}").getAsJsonArray("channellist");
	}

	@Test
	public void newsTabListsItsChannelPageByPageAndOpensANews() throws Exception {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		XListView list = page(main, 0);
		// Page 1 holds 20 rows, the page size the requests use.
		assertTrue(StandIn.await(() -> ids(list).size() == 20));
		JsonArray first = served("/api/app/channelnewslist", 0, 1).getAsJsonArray("newslist");
		assertEquals(ids(first, "newsid"), ids(list));
		// rows with a cover show the picture, the others are text only
		for (int i = 0; i < 3; i++) {
			// Rows are counted past the list's header views.
			View picture = list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.item_news_iv_pic);
			boolean cover = !first.get(i).getAsJsonObject().get("coverurl").getAsString().isEmpty();
			assertEquals(cover ? View.VISIBLE : View.GONE, picture.getVisibility());
		}

		// the footer loads more: the cache holds page 1 only, so page 2 comes from the server
		list.mFooterView.performClick();
		// Lets the load-more request run.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(StandIn.await(() -> ids(list).size() == 40));
		List<String> both = ids(first, "newsid");
		both.addAll(ids(served("/api/app/channelnewslist", 0, 2).getAsJsonArray("newslist"), "newsid"));
		// Page 2 follows page 1, both in served order.
		assertEquals(both, ids(list));

		// Position 1 opens the first news, both.get(0).
		list.performItemClick(list, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(both.get(0), detail.getStringExtra("push_newsid"));
	}

	@Test
	public void theCacheDecidesTheFirstRequestAndAPullPutsNewItemsOnTop() throws Exception {
		// 10 or more cached rows: shown, no request; 5 to 9: shown, then page 1; fewer: page 1
		List<NewsChannelListBean.NewsList> page1 = news(served("/api/app/channelnewslist", 0, 1));
		// Channel 0 gets 15 rows (items 5 to 19 of its page 1), which is enough to show them
		// without a request.
		new NewsDataCacheDao(app, channel(0)).insertNews(page1.subList(5, 20));
		// Channel 1 gets 7 rows taken from channel 2's page 2, unlike its own page 1, so their
		// replacement by page 1 can be seen.
		new NewsDataCacheDao(app, channel(1)).insertNews(news(served("/api/app/channelnewslist", 2, 2)).subList(0, 7));
		// Channel 2 gets 3 rows from channel 1's page 2, too few to show, so page 1 is requested.
		new NewsDataCacheDao(app, channel(2)).insertNews(news(served("/api/app/channelnewslist", 1, 2)).subList(0, 3));
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		XListView list0 = page(main, 0);
		XListView list1 = page(main, 1);
		assertEquals(ids(page1, 5, 20), ids(list0));
		List<String> served1 = ids(served("/api/app/channelnewslist", 1, 1).getAsJsonArray("newslist"), "newsid");
		assertTrue(StandIn.await(() -> ids(list1).equals(served1)));
		// Still the cached rows after channel 1 has loaded, so channel 0 sent no request.
		assertEquals(ids(page1, 5, 20), ids(list0));
		// Selecting tab 1 makes the pager build page 2, which is not shown yet.
		StandIn.tabs(main).getChildAt(1).performClick();
		XListView list2 = ((ViewGroup) main.findViewById(R.id.mViewPager)).getChildAt(2).findViewById(R.id.news_list_view);
		assertFalse(list2.isShown());
		List<String> served2 = ids(served("/api/app/channelnewslist", 2, 1).getAsJsonArray("newslist"), "newsid");
		assertTrue(StandIn.await(() -> ids(list2).equals(served2)));

		// pull down: page 1's five newer items go on top, the rest are not repeated
		StandIn.pull(list0);
		assertTrue(StandIn.await(() -> ids(list0).size() == 20));
		// Page 1's first five ids go on top of the 15 cached ones, giving page 1 in full without
		// repeats.
		assertEquals(ids(page1, 0, 20), ids(list0));
		assertTrue(StandIn.pullWithoutToken(list0));
	}

	@Test
	public void companyTabListsItsCompaniesAndOpensAnArticleOrTheCompany() throws Exception {
		int company = company();
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		ViewGroup tabs = StandIn.tabs(main);
		assertTrue(StandIn.await(() -> tabs.getChildCount() > 0));
		tabs.getChildAt(company).performClick();
		// The company tab's list has its own id, controller_lv_list.
		XListView list = main.findViewById(R.id.controller_lv_list);
		assertTrue(StandIn.await(() -> ids(list).size() == 20));
		JsonArray corps = served("/api/corp/channelcorplist", company, 1).getAsJsonArray("corplist");
		// Company rows are identified by articleid.
		assertEquals(ids(corps, "articleid"), ids(list));
		View row = list.getChildAt(list.getHeaderViewsCount());
		JsonObject top = corps.get(0).getAsJsonObject();
		assertEquals(top.get("corpname").getAsString(), text(row.findViewById(R.id.comp_item_tv_logo)));
		assertEquals(top.get("articletitle").getAsString(), text(row.findViewById(R.id.comp_item_tv_title)));

		// Position 1 opens the top row's article.
		list.performItemClick(row, 1, 0);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), article.getComponent().getClassName());
		// company_id carries true here, and the article's id travels as company_info.
		assertTrue(article.getBooleanExtra("company_id", false));
		assertEquals(top.get("articleid").getAsString(), article.getStringExtra("company_info"));
		assertEquals(channel(company), article.getStringExtra("company_channel_id"));
		// The attention area opens the company itself, by its corppid.
		row.findViewById(R.id.comp_item_ll_attention).performClick();
		Intent corp = shadowOf(main).getNextStartedActivity();
		assertEquals(CompanyNumActivity.class.getName(), corp.getComponent().getClassName());
		assertEquals(top.get("corppid").getAsString(), corp.getStringExtra("corppid"));

		// load more: past the cached page 1, the server's next pages follow in its order
		List<String> all = ids(corps, "articleid");
		// Pages 2 and 3 each follow the one before. Each round idles a second so the previous load
		// settles, then 400 ms for the new request.
		for (int page = 2; page <= 3; page++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			list.mFooterView.performClick();
			ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
			all.addAll(ids(served("/api/corp/channelcorplist", company, page).getAsJsonArray("corplist"), "articleid"));
			// The list must hold every row so far, in the served order.
			assertTrue(StandIn.await(() -> ids(list).size() == all.size()));
			assertEquals(all, ids(list));
		}
	}

	@Test
	public void aFailedListShowsTheNetworkViewWhoseTapRetries() throws Exception {
		StandIn.fail("/api/app/channelnewslist", true);
		try {
			MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
			XListView list = page(main, 0);
			// The network view sits in the page two levels above the list.
			View network = ((View) list.getParent().getParent()).findViewById(R.id.ll_network);
			assertTrue(StandIn.await(network::isShown));
			StandIn.fail("/api/app/channelnewslist", false);
			// Tapping the network view retries, and the first page then loads.
			network.performClick();
			assertTrue(StandIn.await(() -> ids(list).size() == 20));
			assertFalse(network.isShown());

			// the company tab shows it too when its token has lapsed and no new one can be had
			StandIn.lapseToken();
			StandIn.tabs(main).getChildAt(company()).performClick();
			// The company tab shows its own no-network view.
			assertTrue(StandIn.await(() -> main.findViewById(R.id.controller_ll_linknet).isShown()));
		} finally {
			// Failures are turned off whatever the outcome, because the backend lasts through the
			// run.
			StandIn.fail("/api/app/channelnewslist", false);
			StandIn.fail("/token", false);
		}
	}

	/** The position of the company channel among the user's channels. */
	private int company() {
		int company = 0;
		// Walks to the first channel with channeltypeno 2. With no such channel, JsonArray.get
		// throws IndexOutOfBoundsException.
		while (channels.get(company).getAsJsonObject().get("channeltypeno").getAsInt() != 2) {
			company++;
		}
		return company;
	}

	private String channel(int position) {
		return channels.get(position).getAsJsonObject().get("channelid").getAsString();
	}

	private JsonObject served(String path, int position, int page) throws Exception {
		// pageindex starts at 1, and pagesize 20 matches the 20-row pages the tests expect.
		return StandIn.post(path, "{\"userid\":\"" + userId + "\",\"channelid\":\"" + channel(position)
				+ "\",\"pageindex\":\"" + page + "\",\"pagesize\":\"20\"}");
	}

	/** The list of the pager's page made at that index (the pager adds pages in position order here). */
	private static XListView page(MainUI main, int index) throws InterruptedException {
		ViewGroup pager = main.findViewById(R.id.mViewPager);
		// Waits until the pager has made the page, since pages appear asynchronously.
		assertTrue(StandIn.await(() -> pager.getChildCount() > index));
		return pager.getChildAt(index).findViewById(R.id.news_list_view);
	}

	private static List<NewsChannelListBean.NewsList> news(JsonObject reply) {
		// Parses a served reply into beans, used to seed NewsDataCacheDao and by ids(items, from,
		// to).
		return new Gson().fromJson(reply, NewsChannelListBean.class).newslist;
	}

	/** The ids of a list's rows (news or company articles). */
	private static List<String> ids(XListView list) {
		// Unwraps the header adapter, so header and footer views are not counted.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Gson turns each row's item into JSON, so news and company items are read the same
			// way.
			JsonObject item = new Gson().toJsonTree(rows.getItem(i)).getAsJsonObject();
			// News rows carry newsid; any other row falls back to articleid.
			ids.add((item.has("newsid") ? item.get("newsid") : item.get("articleid")).getAsString());
		}
		return ids;
	}

	private static List<String> ids(JsonArray items, String key) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement item : items) {
			ids.add(item.getAsJsonObject().get(key).getAsString());
		}
		return ids;
	}

	private static List<String> ids(List<NewsChannelListBean.NewsList> items, int from, int to) {
		List<String> ids = new ArrayList<String>();
		// from is inclusive and to exclusive, so (page1, 5, 20) yields 15 ids.
		for (NewsChannelListBean.NewsList item : items.subList(from, to)) {
			ids.add(item.newsid);
		}
		return ids;
	}
}
