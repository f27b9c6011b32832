/*
 * Drives the company article screen, its reply thread and the company page through Robolectric,
 * and checks each user action both on screen and in what the StandIn server returns afterwards.
 * Each test seeds data by posting to StandIn's API paths, opens an activity, then polls with
 * StandIn.await until an asynchronous request has filled a field or view. The private helpers at
 * the end query the server again, so assertions read stored state rather than the screen's own
 * copy. Every path turned to failing with StandIn.fail is turned back within the same test.
 */
package com.jallatix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jallatix.android.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallatix.android.StandIn;
import com.jallatix.android.companyjs.CompanyJsBridge;
import com.jallatix.android.utils.ConfigPrefs;
import com.peldatec.srqb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 13 and the company side of 8, 9, 10, 12: a company article, its comments and replies, the company page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
	/**
	 * Context for reading preferences and building intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void articleShowsItsPageCommentsMoreCommentsAndFontSizes() throws Exception {
		JsonObject a = StandIn.article(0);
		// Forty-five top-level comments (empty commentpid) make two full pages of 20 plus a page
		// of 5; the screen lists newest first, so row 0 is "评论44".
		for (int i = 0; i < 45; i++) {
			StandIn.post("/api/corp/addusercomment", "{\"userid\":\"u7\",\"articleid\":\"" + id(a) + "\",\"commentpid\":\"\",\"commentcontent\":\"评论" + i + "\"}");
		}
		CompanyDetailActivity detail = StandIn.openArticle(a);
		assertTrue(StandIn.await(() -> detail.detailBean != null));
		// The screen loads the article's readurl from the fetched detail bean into its WebView.
		String url = shadowOf(detail.webView).getLastLoadedUrl();
		assertEquals(detail.detailBean.readurl, url);
		assertTrue(shadowOf(detail.webView).getJavascriptInterface("objMutual") instanceof CompanyJsBridge);
		// Robolectric's WebView never finishes a page on its own, so the client's callback is
		// fired by hand; it answers by injecting setFontSize(2), the size used here while no
		// text_size has been chosen.
		shadowOf(detail.webView).getWebViewClient().onPageFinished(detail.webView, url);
		assertEquals("javascript:jsObject.setFontSize(2)", shadowOf(detail.webView).getLastLoadedUrl());
		assertTrue(detail.commentListView.isShown());
		// The first page holds 20 of the 45 comments.
		assertTrue(StandIn.await(() -> detail.comments.size() == 20));
		assertEquals("评论44", text(row(detail, 0).findViewById(R.id.item_pinglun_tv_content)));

		// each footer tap brings the next page, until one says there are no more
		detail.commentListView.mFooterView.performClick();
		assertTrue(StandIn.await(() -> detail.comments.size() == 40));
		// Running the main looper for a second lets the footer's pending UI work finish before the
		// next tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		detail.commentListView.mFooterView.performClick();
		// The third page holds only 5, so the count stops at 45 and the last row, index 44, is the
		// oldest comment, "评论0".
		assertTrue(StandIn.await(() -> detail.comments.size() == 45));
		assertEquals("评论0", text(row(detail, 44).findViewById(R.id.item_pinglun_tv_content)));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		detail.commentListView.mFooterView.performClick();
		TextView hint = detail.commentListView.mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The poll idles the looper on each try so the footer hint can change to "没有更多" after the
		// empty fourth page; the count must stay 45.
		assertTrue(StandIn.await(() -> {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			return "没有更多".equals(hint.getText().toString());
		}));
		assertEquals(45, detail.comments.size());

		// Choosing rb_font_size_da closes the popup, stores that radio button's resource id as a
		// long under text_size, and injects setFontSize(3).
		detail.findViewById(R.id.tab_iv_setting).performClick();
		assertTrue(detail.textSizePopup.isShowing());
		detail.textSizePopup.getContentView().findViewById(R.id.rb_font_size_da).performClick();
		assertFalse(detail.textSizePopup.isShowing());
		assertEquals(R.id.rb_font_size_da, ConfigPrefs.getLong(app, "text_size", 0));
		assertEquals("javascript:jsObject.setFontSize(3)", shadowOf(detail.webView).getLastLoadedUrl());
	}

	@Test
	public void commentLikeAndCollectReachTheStandIn() throws Exception {
		// StandIn.login returns the new user's id, which the server queries below need to report
		// per-user flags such as isgoodup and iscollect.
		String user = StandIn.login("读者");
		JsonObject a = StandIn.article(1);
		CompanyDetailActivity detail = StandIn.openArticle(a);
		assertTrue(StandIn.await(() -> detail.detailBean != null));

		// The comment button opens the input popup; a successful post adds the comment as row 0
		// with the logged-in nickname and closes the popup.
		detail.findViewById(R.id.tool_rl_fabiao).performClick();
		detail.commentInputPopup.commentEdit.setText("写得好");
		detail.commentInputPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		assertTrue(StandIn.await(() -> detail.comments.size() == 1));
		assertFalse(detail.commentInputPopup.isShowing());
		assertEquals("读者", text(row(detail, 0).findViewById(R.id.item_pinglun_tv_nickname)));
		JsonObject served = comments(a, "", user).get(0).getAsJsonObject();
		assertEquals("写得好", served.get("commentcontent").getAsString());

		View row = row(detail, 0);
		// The first like marks the comment as liked on the server and shows the count 1 in the
		// row.
		row.findViewById(R.id.ll_pinglun_zan).performClick();
		assertTrue(StandIn.await(() -> comments(a, "", user).get(0).getAsJsonObject().get("isgoodup").getAsBoolean()));
		assertEquals("1", text(row(detail, 0).findViewById(R.id.tv_pinglun_zanshu)));
		// A second like only shows the "已点赞" toast, and the server's count stays at 1.
		row(detail, 0).findViewById(R.id.ll_pinglun_zan).performClick();
		assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
		assertEquals(1, comments(a, "", user).get(0).getAsJsonObject().get("goodupcount").getAsInt());

		// The collect button toggles: the first tap collects, the second removes it, and the
		// server's iscollect follows each tap.
		detail.findViewById(R.id.tool_fl_shoucang).performClick();
		assertTrue(StandIn.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(info(a, user).get("iscollect").getAsBoolean());
		detail.findViewById(R.id.tool_fl_shoucang).performClick();
		assertTrue(StandIn.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(info(a, user).get("iscollect").getAsBoolean());
	}

	@Test
	public void commentAndLikeNeedALoginAndCommentsAText() throws Exception {
		JsonObject a = StandIn.article(2);
		StandIn.post("/api/corp/addusercomment", "{\"userid\":\"u7\",\"articleid\":\"" + id(a) + "\",\"commentpid\":\"\",\"commentcontent\":\"先评\"}");
		// Nothing is logged in yet, so both the comment button and a like must open
		// SelectLoginActivity instead.
		CompanyDetailActivity detail = StandIn.openArticle(a);
		assertTrue(StandIn.await(() -> detail.comments.size() == 1));
		detail.findViewById(R.id.tool_rl_fabiao).performClick();
		assertEquals(SelectLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		row(detail, 0).findViewById(R.id.ll_pinglun_zan).performClick();
		assertEquals(SelectLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		StandIn.login("读者");
		detail.findViewById(R.id.tool_rl_fabiao).performClick();
		// Whitespace alone counts as empty: the toast appears and the popup stays open with its
		// text.
		detail.commentInputPopup.commentEdit.setText("  ");
		detail.commentInputPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.commentInputPopup.isShowing());
	}

	@Test
	@Config(qualifiers = "h1200dp") // tall enough to show the three replies below the thread's header
	public void replyThreadPostsAndLikesAReplyAndHandsBackTheCount() throws Exception {
		String user = StandIn.login("读者");
		JsonObject a = StandIn.article(3);
		StandIn.post("/api/corp/addusercomment", "{\"userid\":\"u7\",\"articleid\":\"" + id(a) + "\",\"commentpid\":\"\",\"commentcontent\":\"楼主\"}");
		CompanyDetailActivity detail = StandIn.openArticle(a);
		assertTrue(StandIn.await(() -> detail.comments.size() == 1));
		// The reply button starts the thread screen for a result; the same intent is used below to
		// build two separate instances.
		row(detail, 0).findViewById(R.id.ll_pinglun_huifu).performClick();
		Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(CompanySecondPinglunActivity.class.getName(), started.getComponent().getClassName());

		// a reply typed before the thread's own comment has loaded is not sent, and nothing crashes
		StandIn.fail("/api/corp/singlecommentinfo", true);
		CompanySecondPinglunActivity unloaded = Robolectric.buildActivity(CompanySecondPinglunActivity.class, started).setup().get();
		unloaded.findViewById(R.id.tool_bar_layout).performClick();
		unloaded.commentPopup.commentEdit.setText("太早");
		unloaded.commentPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		StandIn.fail("/api/corp/singlecommentinfo", false);

		String parent = detail.comments.get(0).commentid;
		for (String reply : new String[] { "其一", "其二" }) {
			StandIn.post("/api/corp/addusercomment", "{\"userid\":\"u7\",\"articleid\":\"" + id(a) + "\",\"commentpid\":\"" + parent
					+ "\",\"commentcontent\":\"" + reply + "\"}");
		}
		// Two replies were seeded under the parent, so this instance loads the article title, the
		// parent's text and those replies.
		CompanySecondPinglunActivity thread = Robolectric.buildActivity(CompanySecondPinglunActivity.class, started).setup().get();
		TextView title = thread.findViewById(R.id.news_perspl_tv_title1);
		assertTrue(StandIn.await(() -> a.get("articletitle").getAsString().equals(title.getText().toString())));
		assertEquals("楼主", text(thread.findViewById(R.id.news_perspl_tv_content)));
		thread.findViewById(R.id.tool_bar_layout).performClick();
		thread.commentPopup.commentEdit.setText("同意");
		thread.commentPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		assertTrue(StandIn.await(() -> "评评成功".equals(ShadowToast.getTextOfLatestToast())));
		// The server lists replies newest first ("同意", "其二", "其一"), while the screen shows the two
		// loaded ones as "其二", "其一" and appends the new reply as row 2.
		assertTrue(StandIn.await(() -> "同意".equals(text(reply(thread, 2).findViewById(R.id.item_perspl_tv_content)))));
		assertEquals("同意", comments(a, parent, user).get(0).getAsJsonObject().get("commentcontent").getAsString());

		// the tapped top row shows its own new count, and a second tap only says it is liked
		reply(thread, 0).findViewById(R.id.iv_perspinglun_zan).performClick();
		assertTrue(StandIn.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		// Server index 1 is "其二", the reply shown in screen row 0, which confirms the like reached
		// the tapped reply.
		JsonObject liked = comments(a, parent, user).get(1).getAsJsonObject();
		assertEquals("其二", liked.get("commentcontent").getAsString());
		assertEquals(1, liked.get("goodupcount").getAsInt());
		assertTrue(StandIn.await(() -> "1".equals(text(reply(thread, 0).findViewById(R.id.tv_perspinglun_zanshu)))));
		// Only the tapped row's count changes; the appended reply still shows 0.
		assertEquals("0", text(reply(thread, 2).findViewById(R.id.tv_perspinglun_zanshu)));
		reply(thread, 0).findViewById(R.id.iv_perspinglun_zan).performClick();
		assertEquals("已点赞", ShadowToast.getTextOfLatestToast());

		// The back button finishes the thread with a result holding the reply count. Robolectric
		// does not pass a result between activities built apart, so it is delivered by hand; the
		// parent row then reads 3: two seeded replies plus one posted.
		thread.findViewById(R.id.tab_iv_black).performClick();
		assertTrue(thread.isFinishing());
		shadowOf(detail).receiveResult(started, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
		assertEquals("3", text(row(detail, 0).findViewById(R.id.tv_pinglun_tiaoshu)));
	}

	@Test
	public void companyPageFollowsUnfollowsAndHearsTheArticlePage() throws Exception {
		String user = StandIn.login("读者");
		JsonObject a = StandIn.article(0);
		// The page needs both the company id and the channel id of the article's company.
		Intent intent = new Intent(app, CompanyNumActivity.class).putExtra("corppid", a.get("corppid").getAsString())
				.putExtra("channelid", a.get("channelid").getAsString());
		CompanyNumActivity page = Robolectric.buildActivity(CompanyNumActivity.class, intent).setup().get();
		// Waits until the adapter has more than 12 rows, then checks the title and that the follow
		// button is enabled for requests.
		assertTrue(StandIn.await(() -> page.listView.getAdapter() != null && page.listView.getAdapter().getCount() > 12));
		assertEquals(a.get("corpname").getAsString(), page.tabTextView.getText().toString());
		assertTrue(StandIn.await(() -> page.requestAllowed));
		assertEquals("关注", page.attentionView.getText().toString().trim());

		// Following sets subscribe on the server and raises subscribecount to 1; a second tap
		// unfollows.
		page.attentionView.performClick();
		assertTrue(StandIn.await(() -> "已关注".equals(page.attentionView.getText().toString())));
		JsonObject corp = corp(a, user);
		assertTrue(corp.get("subscribe").getAsBoolean());
		assertEquals("1", corp.get("subscribecount").getAsString());
		page.attentionView.performClick();
		assertTrue(StandIn.await(() -> "关注".equals(page.attentionView.getText().toString().trim())));
		assertFalse(corp(a, user).get("subscribe").getAsBoolean());

		// The row at position 1 opens the detail screen with article a's id in company_info.
		page.listView.performItemClick(null, 1, 0);
		Intent row = shadowOf(page).getNextStartedActivity();
		assertEquals(id(a), row.getStringExtra("company_info"));
		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, row).setup().get();
		assertTrue(StandIn.await(() -> detail.detailBean != null));
		CompanyJsBridge bridge = (CompanyJsBridge) shadowOf(detail.webView).getJavascriptInterface("objMutual");
		// addCorpAttention follows the company, then runs its argument in the WebView as
		// "javascript:show(true)"; the company page still open updates its button without being
		// rebuilt.
		bridge.addCorpAttention("show(true)");
		assertTrue(StandIn.await(() -> "javascript:show(true)".equals(shadowOf(detail.webView).getLastLoadedUrl())));
		assertEquals("已关注", page.attentionView.getText().toString());
		assertTrue(corp(a, user).get("subscribe").getAsBoolean());
		// openCorpInfo starts a new company page, which loads the followed state from the server.
		bridge.openCorpInfo("");
		CompanyNumActivity again = Robolectric.buildActivity(CompanyNumActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertTrue(StandIn.await(() -> "已关注".equals(again.attentionView.getText().toString())));

		// delCorpAttention unfollows, runs its callback, and again updates the page already open.
		bridge.delCorpAttention("show(false)");
		assertTrue(StandIn.await(() -> "javascript:show(false)".equals(shadowOf(detail.webView).getLastLoadedUrl())));
		assertEquals("关注", page.attentionView.getText().toString().trim());
		assertFalse(corp(a, user).get("subscribe").getAsBoolean());
	}

	@Test
	public void failedRequestsLeaveTheScreensAsTheyWere() throws Exception {
		StandIn.login("读者");
		JsonObject a = StandIn.article(4);
		CompanyDetailActivity detail = StandIn.openArticle(a);
		assertTrue(StandIn.await(() -> detail.detailBean != null));
		// Both paths answer with a failure until the finally block turns them back.
		StandIn.fail("/api/corp/addusercomment", true);
		StandIn.fail("/api/corp/addsubscribecorp", true);
		try {
			detail.findViewById(R.id.tool_rl_fabiao).performClick();
			detail.commentInputPopup.commentEdit.setText("发不出去");
			detail.commentInputPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
			// A failed comment post is only logged under the screen's tag with the status 500; the
			// popup stays open and nothing is added to the list.
			assertTrue(StandIn.await(() -> ShadowLog.getLogsForTag("CompanyDetailActivity").stream()
					.anyMatch(l -> l.msg.equals("评论 请求失败 ：500"))));
			assertTrue(detail.commentInputPopup.isShowing());
			assertTrue(detail.comments.isEmpty());

			Intent intent = new Intent(app, CompanyNumActivity.class).putExtra("corppid", a.get("corppid").getAsString());
			CompanyNumActivity page = Robolectric.buildActivity(CompanyNumActivity.class, intent).setup().get();
			// requestAllowed coming back to true after the failed follow shows the button is
			// enabled again, while its text stays "关注".
			assertTrue(StandIn.await(() -> page.companyInfo != null && page.requestAllowed));
			page.attentionView.performClick();
			assertTrue(StandIn.await(() -> page.requestAllowed));
			assertEquals("关注", page.attentionView.getText().toString().trim());
		} finally {
			StandIn.fail("/api/corp/addusercomment", false);
			StandIn.fail("/api/corp/addsubscribecorp", false);
		}
	}

	private static String id(JsonObject a) {
		return a.get("articleid").getAsString();
	}

	/**
	 * An empty pid asks for top-level comments; a comment id asks for its replies. Only page 1
	 * with up to 20 entries is read.
	 */
	private static JsonArray comments(JsonObject a, String pid, String user) {
		return StandIn.post("/api/corp/articlecommentlist", "{\"userid\":\"" + user + "\",\"articleid\":\"" + id(a)
				+ "\",\"commentpid\":\"" + pid + "\",\"pageindex\":\"1\",\"pagesize\":\"20\"}").getAsJsonArray("commentlist");
	}

	/**
	 * The article as the server reports it for this user, including iscollect.
	 */
	private static JsonObject info(JsonObject a, String user) {
		return StandIn.post("/api/corp/singlearticleinfo", "{\"userid\":\"" + user + "\",\"articleid\":\"" + id(a) + "\"}");
	}

	/**
	 * The company as the server reports it for this user, including subscribe and subscribecount.
	 */
	private static JsonObject corp(JsonObject a, String user) {
		return StandIn.post("/api/corp/singlecorpinfo", "{\"userid\":\"" + user + "\",\"corppid\":\"" + a.get("corppid").getAsString() + "\"}");
	}

	/** The reply row the thread's list shows at a position. */
	private static View reply(CompanySecondPinglunActivity thread, int position) {
		// Idling lets the list lay out its children first; children are offset by the header
		// count, and only rows on screen exist, hence the tall screen in the reply test.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return thread.commentListView.getChildAt(thread.commentListView.getHeaderViewsCount() + position);
	}

	/** The comment row the screen's adapter makes for a position. */
	private static View row(CompanyDetailActivity detail, int position) {
		// A fresh view from the adapter with no convertView, so it reflects the adapter's current
		// data whether or not the list has laid that row out.
		return detail.commentAdapter.getView(position, null, detail.commentListView);
	}
}
