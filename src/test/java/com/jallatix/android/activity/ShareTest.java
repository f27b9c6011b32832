package com.jallatix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jallatix.android.StandIn;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.swipe.swipeview.SwipeLayout;
import com.jallatix.swipe.view.XListView;
import com.peldatec.srqb.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		String userId = login();
		String newsId = id(news(), 0);
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent(app, NewsDetailActivity.class).putExtra("push_newsid", newsId)).setup().get();
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		share(detail, "QQ");
		assertTrue(StandIn.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		assertTrue(StandIn.await(() -> shares(userId).toString().contains(newsId)));
		assertEquals("1", lastShareno());

		ShareNewsActivity list = open(ShareNewsActivity.class);
		assertTrue(StandIn.await(() -> list.newsList.size() == 1));
		assertEquals(detail.newsDetail.newstitle,
				((TextView) list.listView.getChildAt(1).findViewById(R.id.item_shoucang_tv_title)).getText().toString());
	}

	@Test
	public void mySharesPageOnRefreshOpenARowAndSwipeOneAway() throws Exception {
		String userId = login();
		JsonArray news = news();
		for (int i = 0; i < 21; i++) {
			StandIn.post("/api/app/addnewsshare", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + id(news, i) + "\",\"shareno\":\"4\"}");
		}
		ShareNewsActivity list = open(ShareNewsActivity.class);
		assertTrue(StandIn.await(() -> list.newsList.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.newsList.size() == 21));

		SwipeLayout row = (SwipeLayout) list.listView.getChildAt(1);
		list.listView.performItemClick(row, 1, 1);
		assertEquals(id(news, 20), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));
		touch(row, 200, 20);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
		row.findViewById(R.id.ll_delete_menu).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(20, list.newsList.size());
		assertTrue(StandIn.await(() -> !shares(userId).toString().contains(id(news, 20))));

		StandIn.post("/api/app/addnewsshare", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + id(news, 30) + "\",\"shareno\":\"4\"}");
		pull(list.listView);
		assertTrue(StandIn.await(() -> list.newsList.size() == 20 && id(news, 30).equals(list.newsList.get(0).newsid)));
	}

	@Test
	public void aCompanyArticleShareIsRecordedAndAFailedShareIsNot() throws Exception {
		login();
		String channel = null;
		for (JsonElement c : StandIn.post("/api/app/allchannellist", "{}").getAsJsonArray("channellist")) {
			channel = c.getAsJsonObject().get("channeltypeno").getAsInt() == 2 ? c.getAsJsonObject().get("channelid").getAsString() : channel;
		}
		String articleId = StandIn.post("/api/corp/channelcorplist", "{\"channelid\":\"" + channel + "\",\"pageindex\":\"1\",\"pagesize\":\"20\"}")
				.getAsJsonArray("corplist").get(0).getAsJsonObject().get("articleid").getAsString();
		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, new Intent(app, CompanyDetailActivity.class)
				.putExtra("company_id", true).putExtra("company_info", articleId).putExtra("company_channel_id", channel)).setup().get();
		assertTrue(StandIn.await(() -> detail.detailBean != null));
		share(detail, "微信朋友圈");
		assertTrue(StandIn.await(() -> !articleShares().isEmpty() && articleId.equals(field(articleShares().get(0), "newsid"))));
		assertEquals("3", lastShareno());

		// no app takes the share: the stand-in reports an error and nothing is recorded
		shadowOf(app).checkActivities(true);
		int before = articleShares().size();
		share(detail, "人人网");
		assertTrue(StandIn.await(() -> "分享出错".equals(ShadowToast.getTextOfLatestToast())));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(before, articleShares().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the share tool and the platform's cell (by its name) in the share dialog's first page, and lets the dialog's delay pass. */
	private static void share(Activity detail, String platform) {
		detail.findViewById(R.id.tool_fl_fenxiang).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (platform.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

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

	private <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** A finger from x0 to x1 across a view. */
	private static void touch(View view, float x0, float x1) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, 10, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x1, 10, 0));
	}

	/** A pull down from the list's top, held before release. */
	private static void pull(XListView list) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 20 + 38 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 710, MotionEvent.ACTION_UP, 100, 400, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private String login() throws Exception {
		String userId = StandIn.post("/api/app/apprun", "{}").get("userid").getAsString();
		ContentValues row = new ContentValues();
		row.put("userid", userId);
		row.put("usernick", "小明");
		android.database.sqlite.SQLiteDatabase db = new LoginDbHelper(app).getWritableDatabase();
		db.insert("login_info", null, row);
		db.close();
		LoginPrefs.setBoolean(app, "login", true);
		return userId;
	}

	private static JsonArray news() throws Exception {
		String channel = StandIn.post("/api/app/userchannellist", "{}").getAsJsonArray("channellist").get(2).getAsJsonObject()
				.get("channelid").getAsString();
		return StandIn.post("/api/app/channelnewslist", "{\"channelid\":\"" + channel + "\",\"pageindex\":\"1\",\"pagesize\":\"40\"}")
				.getAsJsonArray("newslist");
	}

	private static String id(JsonArray news, int i) {
		return news.get(i).getAsJsonObject().get("newsid").getAsString();
	}

	/** The user's shares as the stand-in lists them (usernewslist typeno 2). */
	private static JsonArray shares(String userId) {
		try {
			return StandIn.post("/api/app/usernewslist", "{\"userid\":\"" + userId + "\",\"typeno\":\"2\",\"pageindex\":\"1\",\"pagesize\":\"100\"}")
					.getAsJsonArray("newslist");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A field of the stand-in's share state (SharePaths.state in the host's class loader), or of an object in it. */
	private static Object field(Object of, String name) {
		try {
			Object in = of != null ? of : ClassLoader.getSystemClassLoader().loadClass("standin.SharePaths").getDeclaredField("state");
			if (in instanceof java.lang.reflect.Field) {
				((java.lang.reflect.Field) in).setAccessible(true);
				in = ((java.lang.reflect.Field) in).get(null);
			}
			java.lang.reflect.Field f = in.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(in);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The shareno of the latest share the stand-in recorded. */
	private static Object lastShareno() {
		Object last = null;
		for (Object each : ((Map<?, ?>) field(null, "sharenos")).values()) {
			last = each;
		}
		return last;
	}

	private static List<?> articleShares() {
		return (List<?>) field(null, "articleShares");
	}
}
