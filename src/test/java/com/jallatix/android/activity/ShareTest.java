/*
 * Drives the news and company-article detail screens through their share dialog and the My shares
 * list, then checks both the screens and what StandIn's backend recorded. Every share goes through
 * share(), which opens the dialog, finds its GridView with grid() and taps the platform's cell by
 * its label. lastShareno() and articleShares() read the backend's recorded state by reflection
 * through StandIn.field. The asserts therefore depend on the names "SharePaths", "state",
 * "sharenos" and "articleShares" staying as they are.
 */
package com.jallatix.android.activity;

import static com.jallatix.android.StandIn.channelId;
import static com.jallatix.android.StandIn.field;
import static com.jallatix.android.StandIn.news;
import static com.jallatix.android.StandIn.newsId;
import static com.jallatix.android.StandIn.open;
import static com.jallatix.android.StandIn.pull;
import static com.jallatix.android.StandIn.text;
import static com.jallatix.android.StandIn.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.android.StandIn;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.swipe.swipeview.SwipeLayout;
import com.peldatec.srqb.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 22: sharing a news item or a company article, and My shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aSharedNewsItemIsRecordedWithItsPlatformAndListedInMyShares() throws Exception {
		String userId = StandIn.login("小明");
		String newsId = newsId(news(channelId(2)), 0);
		NewsDetailActivity detail = StandIn.openNews(newsId);
		// Sharing waits for newsDetail, because the last assert compares its newstitle with the My
		// shares row.
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		share(detail, "QQ");
		assertTrue(StandIn.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// Besides the toast, the share must have started the system chooser, read here as the next
		// activity the detail screen started.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		// The share reaches the backend asynchronously, so StandIn.userNews is polled until the id
		// appears there.
		assertTrue(StandIn.await(() -> StandIn.userNews(userId, "2").toString().contains(newsId)));
		// The "QQ" cell records shareno "1"; the article test expects "3" for its platform.
		assertEquals("1", lastShareno());

		ShareNewsActivity list = open(ShareNewsActivity.class);
		assertTrue(StandIn.await(() -> list.newsList.size() == 1));
		// Child 1 is the single shared item's row, the same index the next test treats as the
		// first row.
		assertEquals(detail.newsDetail.newstitle, text(list.listView.getChildAt(1).findViewById(R.id.item_shoucang_tv_title)));
	}

	@Test
	public void mySharesPageOnRefreshOpenARowAndSwipeOneAway() throws Exception {
		String userId = StandIn.login("小明");
		JsonArray news = news(channelId(2));
		// Twenty-one shares, one more than a page of 20, so the footer has a row left to load.
		for (int i = 0; i < 21; i++) {
			StandIn.post("/api/app/addnewsshare", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId(news, i) + "\",\"shareno\":\"4\"}");
		}
		ShareNewsActivity list = open(ShareNewsActivity.class);
		// The first request fills one page of 20.
		assertTrue(StandIn.await(() -> list.newsList.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.newsList.size() == 21));

		SwipeLayout row = (SwipeLayout) list.listView.getChildAt(1);
		list.listView.performItemClick(row, 1, 1);
		// The list is newest first: the row at child 1 is the share posted last, index 20.
		assertEquals(newsId(news, 20), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));
		// with a lapsed token, each delete is sent again for its own item once a new token comes
		ConfigPrefs.setString(app, "token", "lapsed");
		// Drags the row sideways to open its swipe menu, where the delete button sits.
		touch(row, 200, 20);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
		row.findViewById(R.id.ll_delete_menu).performClick();
		// The toast shows at once, before the delete sent with the lapsed token has been answered.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// the next row too, before the first has left the list
		SwipeLayout next = (SwipeLayout) list.listView.getChildAt(2);
		touch(next, 200, 20);
		next.findViewById(R.id.ll_delete_menu).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// 21 rows minus 2 deletes leave 19, and with items 20 and 19 gone, item 18 comes first.
		assertEquals(19, list.newsList.size());
		assertEquals(newsId(news, 18), list.newsList.get(0).newsid);
		// Each delete must reach the backend for its own id: 19 and 20 are gone and 18 is kept.
		assertTrue(StandIn.await(() -> !StandIn.userNews(userId, "2").toString().contains(newsId(news, 19))));
		assertFalse(StandIn.userNews(userId, "2").toString().contains(newsId(news, 20)));
		assertTrue(StandIn.userNews(userId, "2").toString().contains(newsId(news, 18)));

		StandIn.post("/api/app/addnewsshare", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId(news, 30) + "\",\"shareno\":\"4\"}");
		// A pull reloads page 1. The 19 remaining shares plus the new one make exactly 20, with
		// item 30 first.
		pull(list.listView);
		assertTrue(StandIn.await(() -> list.newsList.size() == 20 && newsId(news, 30).equals(list.newsList.get(0).newsid)));
	}

	@Test
	public void aCompanyArticleShareIsRecordedAndAFailedShareIsNot() throws Exception {
		StandIn.login("小明");
		JsonObject article = StandIn.article(0);
		String articleId = article.get("articleid").getAsString();
		CompanyDetailActivity detail = StandIn.openArticle(article);
		assertTrue(StandIn.await(() -> detail.detailBean != null));
		share(detail, "微信朋友圈");
		// The article's id is recorded under the key "newsid", and this platform records shareno
		// "3".
		assertTrue(StandIn.await(() -> !articleShares().isEmpty() && articleId.equals(field(articleShares().get(0), "newsid"))));
		assertEquals("3", lastShareno());

		// no app takes the share: the stand-in reports an error and nothing is recorded
		shadowOf(app).checkActivities(true);
		int before = articleShares().size();
		// With checkActivities on, Robolectric throws when a started intent resolves to no
		// activity, so this share's chooser cannot start.
		share(detail, "人人网");
		assertTrue(StandIn.await(() -> "分享出错".equals(ShadowToast.getTextOfLatestToast())));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// No share is recorded, and after the one-second idle the share dialog is closed as well.
		assertEquals(before, articleShares().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the share tool and the platform's cell (by its name) in the share dialog's first page, and lets the dialog's delay pass. */
	private static void share(Activity detail, String platform) {
		// The dialog is shown through the main looper, so the looper is idled before the dialog is
		// looked up.
		detail.findViewById(R.id.tool_fl_fenxiang).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Every cell whose text equals the platform is clicked. If none matches, nothing is
		// clicked and the caller's asserts fail.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (platform.equals(text(grid.getChildAt(i)))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Searches the view tree depth first and returns the first GridView it meets, or null when
	 * there is none.
	 */
	private static GridView grid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = grid(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shareno of the latest share the stand-in recorded. */
	private static Object lastShareno() {
		// Returns the last value in the map's iteration order, or null when nothing has been
		// recorded.
		Object last = null;
		for (Object each : ((Map<?, ?>) field(field("SharePaths", "state"), "sharenos")).values()) {
			last = each;
		}
		return last;
	}

	private static List<?> articleShares() {
		return (List<?>) field(field("SharePaths", "state"), "articleShares");
	}
}
