package com.jallatix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jallatix.android.StandIn;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.swipe.swipeview.SwipeLayout;
import com.jallatix.swipe.view.XListView;
import com.peldatec.srqb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21, 23, 24, 25 and 26: the left menu's collections, my comments, history, messages and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void collectedNewsIsListedPagesOnOpensAndIsSwipedAway() throws Exception {
		String userId = login();
		JsonArray news = news();
		for (int i = 0; i < 20; i++) {
			StandIn.post("/api/app/addnewscollect", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + id(news, i) + "\"}");
		}
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, detail(id(news, 20))).setup().get();
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		detail.findViewById(R.id.tool_fl_shoucang).performClick();
		assertTrue(StandIn.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

		CollectNewsActivity list = open(CollectNewsActivity.class);
		assertTrue(StandIn.await(() -> list.newsList != null && list.newsList.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.newsList.size() == 21));
		SwipeLayout row = (SwipeLayout) list.listView.getChildAt(1);
		assertEquals(detail.newsDetail.newstitle, ((TextView) row.findViewById(R.id.item_shoucang_tv_title)).getText().toString());
		touch(row, 30, 30);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(id(news, 20), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));

		touch(row, 200, 20);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
		row.findViewById(R.id.ll_delete_menu).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(20, list.newsList.size());
		assertTrue(StandIn.await(() -> !served("3", userId).contains(id(news, 20))));
	}

	@Test
	public void myCommentsListTheNewsCommentedOnAndRefreshToANewOne() throws Exception {
		String userId = login();
		JsonArray news = news();
		for (int i = 0; i < 21; i++) {
			comment(userId, id(news, 0), "第" + i + "条");
		}
		PinglunActivity list = open(PinglunActivity.class);
		assertTrue(StandIn.await(() -> list.comments.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.comments.size() == 21));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, detail(id(news, 1))).setup().get();
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		detail.findViewById(R.id.tool_rl_fabiao).performClick();
		detail.commentPopup.commentEdit.setText("说得好");
		detail.commentPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		assertTrue(StandIn.await(() -> detail.commentList != null && detail.commentList.size() == 1));
		pull(list.listView);
		assertTrue(StandIn.await(() -> list.comments.size() == 22));
		View row = list.listView.getChildAt(1);
		assertEquals(detail.newsDetail.newstitle, ((TextView) row.findViewById(R.id.item_lishi_tv_title)).getText().toString());
		assertEquals("评论:说得好", ((TextView) row.findViewById(R.id.item_lishi_tv_content)).getText().toString());
		list.listView.performItemClick(row, 1, 1);
		assertEquals(id(news, 1), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));
	}

	@Test
	public void historyListsTheNewsReadNewestFirst() throws Exception {
		String userId = login();
		JsonArray news = news();
		for (int i = 0; i < 21; i++) {
			StandIn.post("/api/app/singlenewsinfo", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + id(news, i) + "\"}");
		}
		HistoryActivity list = open(HistoryActivity.class);
		assertTrue(StandIn.await(() -> list.newsList.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.newsList.size() == 21));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, detail(id(news, 22))).setup().get();
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		pull(list.listView);
		assertTrue(StandIn.await(() -> list.newsList.size() == 22));
		View row = list.listView.getChildAt(1);
		assertEquals(detail.newsDetail.newstitle, ((TextView) row.findViewById(R.id.item_lishi_tv_title)).getText().toString());
		list.listView.performItemClick(row, 1, 1);
		assertEquals(id(news, 22), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));
	}

	@Test
	public void aReplyToTheUsersCommentIsTheirMessageBesideTheSystemMessages() throws Exception {
		String userId = login();
		String other = StandIn.post("/api/app/apprun", "{}").get("userid").getAsString();
		StandIn.post("/api/app/updateuserinfo", "{\"userid\":\"" + other + "\",\"usernick\":\"小红\"}");
		String newsId = id(news(), 2);
		String mine = comment(userId, newsId, "我的看法");
		comment(other, newsId, "不同意");
		reply(other, newsId, mine, "说得对");

		MyMessageActivity screen = open(MyMessageActivity.class);
		XListView inbox = screen.findViewById(R.id.lv_xiaoxi);
		assertTrue(StandIn.await(() -> rows(inbox) == 1));
		View row = inbox.getChildAt(1);
		assertEquals("小红", ((TextView) row.findViewById(R.id.item_xiaoxi_tv_nickname)).getText().toString());
		assertEquals("说得对", ((TextView) row.findViewById(R.id.item_xiaoxi_tv_content)).getText().toString());
		reply(other, newsId, mine, "再补充一点");
		pull(inbox);
		assertTrue(StandIn.await(() -> rows(inbox) == 2));
		assertEquals("再补充一点", ((TextView) inbox.getChildAt(1).findViewById(R.id.item_xiaoxi_tv_content)).getText().toString());

		screen.findViewById(R.id.rl_systemmessage).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(StandIn.await(() -> rows(screen.findViewById(R.id.lv_xitong)) == 3));
		assertTrue(screen.myMessageFragment.isHidden());
	}

	@Test
	public void feedbackIsRefusedWhenEmptyFailsForAnUnknownUserAndIsSentOtherwise() throws Exception {
		FankuiActivity screen = open(FankuiActivity.class);
		screen.findViewById(R.id.tv_fankui).performClick();
		assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
		EditText text = screen.findViewById(R.id.et_fankui_text);
		text.setText("希望增加夜间模式");
		screen.findViewById(R.id.tv_fankui).performClick();
		assertTrue(StandIn.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));

		login();
		FankuiActivity again = open(FankuiActivity.class);
		EditText typed = again.findViewById(R.id.et_fankui_text);
		typed.setText("希望增加夜间模式");
		again.findViewById(R.id.tv_fankui).performClick();
		assertTrue(StandIn.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", typed.getText().toString());
	}

	@Test
	public void withNothingYetTheListsShowTheirEmptyTexts() throws Exception {
		login();
		CollectNewsActivity collected = open(CollectNewsActivity.class);
		HistoryActivity history = open(HistoryActivity.class);
		PinglunActivity comments = open(PinglunActivity.class);
		assertTrue(StandIn.await(() -> collected.emptyView.isShown() && history.titleTextView.isShown() && comments.emptyView.isShown()));
		LoginPrefs.setBoolean(app, "login", false);
		assertTrue(open(MyMessageActivity.class).findViewById(R.id.tv_xiaoxi).isShown());
	}

	/** Opens a left-menu screen as LeftFragment does. */
	private <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	private Intent detail(String newsId) {
		return new Intent(app, NewsDetailActivity.class).putExtra("push_newsid", newsId);
	}

	/** A finger from x0 to x1 across a view (the same x: a tap). */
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
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 710, MotionEvent.ACTION_UP, 100, 400, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static int rows(XListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A user logged in as the login callbacks leave it. */
	private String login() throws Exception {
		String userId = StandIn.post("/api/app/apprun", "{}").get("userid").getAsString();
		ContentValues row = new ContentValues();
		row.put("userid", userId);
		row.put("usernick", "小明");
		row.put("userportrait", "");
		new LoginDbHelper(app).getWritableDatabase().insert("login_info", null, row);
		LoginPrefs.setBoolean(app, "login", true);
		return userId;
	}

	private static JsonArray news() throws Exception {
		String channel = StandIn.post("/api/app/userchannellist", "{}").getAsJsonArray("channellist").get(1).getAsJsonObject()
				.get("channelid").getAsString();
		return StandIn.post("/api/app/channelnewslist", "{\"channelid\":\"" + channel + "\",\"pageindex\":\"1\",\"pagesize\":\"40\"}")
				.getAsJsonArray("newslist");
	}

	private static String id(JsonArray news, int i) {
		return news.get(i).getAsJsonObject().get("newsid").getAsString();
	}

	private static String comment(String userId, String newsId, String text) throws Exception {
		return StandIn.post("/api/app/addusercomment", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId
				+ "\",\"commentpid\":\"\",\"commentcontent\":\"" + text + "\"}").get("commentid").getAsString();
	}

	private static void reply(String userId, String newsId, String pid, String text) throws Exception {
		StandIn.post("/api/app/addusercomment", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId + "\",\"commentpid\":\"" + pid
				+ "\",\"commentcontent\":\"" + text + "\"}");
	}

	/** The usernewslist of a user (typeno 1 history, 3 collections) as its raw body. */
	private static String served(String typeno, String userId) {
		try {
			return StandIn.post("/api/app/usernewslist", "{\"userid\":\"" + userId + "\",\"typeno\":\"" + typeno
					+ "\",\"pageindex\":\"1\",\"pagesize\":\"100\"}").toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
