package com.jallatix.android.activity;

import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.jallatix.android.StandIn;
import com.jallatix.android.channeldb.ChannelDao;
import com.peldatec.srqb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: search with hot words, and a search word added as a channel. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh id per test, so the channel added by a search word lands in tables and a server list
	 * no other test touches.
	 */
	private final String userId = StandIn.newUserId();
	private MainUI main;
	private QueryActivity query;

	@Before
	public void openTheSearchFromTheMainScreen() {
		StandIn.loginRow(userId, null);
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		main.findViewById(R.id.tab_iv_query).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(QueryActivity.class.getName(), started.getComponent().getClassName());
		// Built from the intent the main screen started, so it gets whatever extras that screen
		// passed.
		query = Robolectric.buildActivity(QueryActivity.class, started).setup().get();
	}

	@Test
	public void aTappedHotWordListsItsNewsWhichOpenAndNoReturnsToTheWords() throws Exception {
		GridView words = query.findViewById(R.id.gd_query);
		// The grid fills from a request on another thread; 12 words are expected, in the same
		// order as the server's hotsearchlist with hotcount 12.
		assertTrue(StandIn.await(() -> words.getAdapter() != null && words.getCount() == 12));
		JsonArray hot = StandIn.post("/api/app/hotsearchlist", "{\"hotcount\":\"12\"}").getAsJsonArray("keywordlist");
		for (int i = 0; i < 12; i++) {
			assertEquals(hot.get(i).getAsJsonObject().get("keyword").getAsString(), query.keywordList.get(i).keyword);
		}

		String word = query.keywordList.get(0).keyword;
		// The tap passes a null view, so the screen must act on the position alone.
		words.performItemClick(null, 0, 0);
		ListView results = query.findViewById(R.id.lv_query);
		assertTrue(StandIn.await(results::isShown));
		assertFalse(words.isShown());
		// The offer to add the word to the home screen must quote the tapped word.
		assertEquals("将'" + word + "'定制到首页", text(query.findViewById(R.id.tv_yes_content)));
		// StandIn.news takes the search's keyId as a channel id and returns the first 40 news; the
		// results must show all 40.
		JsonArray served = StandIn.news(query.keyId);
		assertEquals(40, results.getCount());

		// The last row, index 39, must open the detail screen with the id the server lists at that
		// index.
		results.performItemClick(null, 39, 39);
		Intent detail = shadowOf(query).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(served.get(39).getAsJsonObject().get("newsid").getAsString(), detail.getStringExtra("push_newsid"));

		// The no button must bring back the hot words and hide the results.
		query.findViewById(R.id.ibtn_no).performClick();
		assertTrue(words.isShown());
		assertFalse(results.isShown());
	}

	@Test
	public void aTypedWordBecomesAChannelTabOnceAndTheServerKeepsIt() throws Exception {
		ViewGroup tabs = StandIn.tabs(main);
		assertTrue(StandIn.await(() -> tabs.getChildCount() > 0));
		String word = "第12条";
		((EditText) query.findViewById(R.id.edt_query_word)).setText(word);
		query.findViewById(R.id.query_iv_content).performClick();
		ListView results = query.findViewById(R.id.lv_query);
		assertTrue(StandIn.await(results::isShown));
		// A typed word goes through the same search; the result count must match what the server
		// lists for that keyId.
		assertEquals(StandIn.news(query.keyId).size(), results.getCount());

		query.findViewById(R.id.ibtn_yes).performClick();
		assertTrue(StandIn.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
		// One second of looper time lets the new channel reach the table and the main screen's
		// tabs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		List<String> saved = new ArrayList<String>();
		new ChannelDao(app, userId).selectAllChannel().forEach(c -> saved.add(c.name));
		// The added word must be the last saved channel and the last tab, and the pager must move
		// to that tab.
		assertEquals(word, saved.get(saved.size() - 1));
		assertEquals(word, text(tabs.getChildAt(tabs.getChildCount() - 1)));
		assertEquals(tabs.getChildCount() - 1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		// The server's list of the user's channels must equal the saved list in order, polled
		// because the upload answers on its own thread.
		assertTrue(StandIn.await(() -> saved.equals(StandIn.channelNames(userId))));

		// the same word again: the server says it is already subscribed, nothing more is saved
		query.findViewById(R.id.ibtn_yes).performClick();
		assertTrue(StandIn.await(() -> "频道已被订阅".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(saved.size(), new ChannelDao(app, userId).selectAllChannel().size());

		// a server that no longer knows the word refuses it, and nothing is saved as added
		((Map<?, ?>) StandIn.field(StandIn.field("SearchPaths", "instance"), "keywords")).remove(query.keyId);
		query.findViewById(R.id.ibtn_yes).performClick();
		assertTrue(StandIn.await(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(saved.size(), new ChannelDao(app, userId).selectAllChannel().size());
	}

	@Test
	public void aBlankWordOrAFailedSearchLetsTheNextWordSearch() throws Exception {
		EditText input = query.findViewById(R.id.edt_query_word);
		// A blank input is refused with a toast and no request, so the toast is read at once.
		input.setText("  ");
		query.findViewById(R.id.query_iv_content).performClick();
		assertEquals("请输入要搜索的内容!!!", ShadowToast.getTextOfLatestToast());
		input.setText("第12条");
		// The search path now answers HTTP 500; the finally block turns it back on even if the
		// wait fails.
		StandIn.fail("/api/app/addkeywordsearch", true);
		try {
			query.findViewById(R.id.query_iv_content).performClick();
			// The failure is only written to the log under the screen's tag, so the test polls the
			// log for that message.
			assertTrue(StandIn.await(() -> ShadowLog.getLogsForTag("QueryActivity").stream()
					.anyMatch(l -> l.msg.equals("关键词 搜索   请求失败 ：500"))));
		} finally {
			StandIn.fail("/api/app/addkeywordsearch", false);
		}
		// The same word searched again must now list its news, so a failed search must not block
		// the next one.
		query.findViewById(R.id.query_iv_content).performClick();
		ListView results = query.findViewById(R.id.lv_query);
		assertTrue(StandIn.await(results::isShown));
		assertEquals(StandIn.news(query.keyId).size(), results.getCount());
	}

	@Test
	public void aWordNoNewsHoldsSaysSoAndKeepsTheWords() throws Exception {
		((EditText) query.findViewById(R.id.edt_query_word)).setText("火星");
		query.findViewById(R.id.query_iv_content).performClick();
		assertTrue(StandIn.await(() -> "找不到相关的新闻内容".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(query.findViewById(R.id.gd_query).isShown());
		assertFalse(query.findViewById(R.id.lv_query).isShown());
	}
}
