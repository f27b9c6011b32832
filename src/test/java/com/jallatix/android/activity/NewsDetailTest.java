/*
 * Drives NewsDetailActivity through its views under Robolectric and checks each result twice: once
 * in the activity's own fields and once in what the server returns through StandIn.post or the
 * first helper. The screen covers the news text, paged comments, font size, posting, liking,
 * collecting and the reply thread in PersPinglunActivity. The last test covers the push path
 * through WelcomeUI and MainUI. Every test but that one opens the screen through open, which waits
 * for the detail and its WebView and then reports the page finished. Each test takes a different
 * index (30 to 36) of channel 0's news, so each works on its own news item and its own comments.
 */
package com.jallatix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jallatix.android.StandIn.channelId;
import static com.jallatix.android.StandIn.news;
import static com.jallatix.android.StandIn.newsId;
import static com.jallatix.android.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jallatix.android.StandIn;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.peldatec.srqb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 8, 9, 10, 12 and 33: the news detail, its comments, likes, collection and reply thread. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
	/**
	 * The Robolectric application, shared by the preference helpers (ConfigPrefs, LoginPrefs) that
	 * the tests read and write.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void readsTheNewsWithItsCommentsPagesOnAndAppliesTheFontSize() throws Exception {
		// Twenty-one comments are one more than the first page holds: the first page shows 20, and
		// the footer must fetch the 21st.
		String newsId = newsId(news(channelId(0)), 30);
		// Comments are added in order 0 to 20, and the list shows the newest first, so row 0 is
		// expected to be "第20条评论", the last one written.
		for (int i = 0; i < 21; i++) {
			StandIn.comment(null, newsId, "", "第" + i + "条评论");
		}
		NewsDetailActivity detail = open(newsId);
		// The title the screen keeps must equal the one the server gives for the same newsid.
		assertEquals(StandIn.post("/api/app/singlenewsinfo", "{\"newsid\":\"" + newsId + "\"}").get("newstitle").getAsString(),
				detail.newsDetail.newstitle);
		// Once the page has finished, the screen applies the font size by loading a javascript:
		// URL; with no size chosen yet the test expects 2.
		assertEquals("javascript:jsObject.setFontSize(2)", shadowOf(detail.webView).getLastLoadedUrl());
		// Comments load asynchronously, so the test waits for the full first page instead of
		// reading the list at once.
		assertTrue(StandIn.await(() -> detail.commentList.size() == 20));
		assertEquals("第20条评论", detail.commentList.get(0).commentcontent);

		// a page that fails stops the footer's spinner, and the next tap loads it
		StandIn.fail("/api/app/newscommentlist", true);
		// This tap asks for page two while the comment list request is set to fail.
		detail.commentListView.mFooterView.performClick();
		View spinner = detail.commentListView.mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// A hidden spinner shows that the failed request ended the footer's loading state instead
		// of leaving it spinning.
		assertTrue(StandIn.await(() -> spinner.getVisibility() == View.GONE));
		StandIn.fail("/api/app/newscommentlist", false);
		// Lets pending main-looper work from the failure run before failures are switched off and
		// the footer is tapped again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		detail.commentListView.mFooterView.performClick();
		// Reaching 21 shows the retry fetched the page that failed, so the failure did not skip
		// it.
		assertTrue(StandIn.await(() -> detail.commentList.size() == 21));
		// The comment tool moves the list to the comments; after the looper runs, the test expects
		// position 2 to be the first one visible.
		detail.findViewById(R.id.tool_fl_pinglun).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, detail.commentListView.getFirstVisiblePosition());

		// The settings tool opens actionPopup, whose radio buttons set the font size.
		detail.findViewById(R.id.tab_iv_setting).performClick();
		detail.actionPopup.getContentView().findViewById(R.id.rb_font_size_da).performClick();
		// The preference stores the chosen RadioButton's resource id under "text_size", not a size
		// number.
		assertEquals(R.id.rb_font_size_da, ConfigPrefs.getLong(app, "text_size", 0));
		// The new size goes to the page at once as setFontSize(3), and choosing it closes the
		// popup.
		assertEquals("javascript:jsObject.setFontSize(3)", shadowOf(detail.webView).getLastLoadedUrl());
		assertFalse(detail.actionPopup.isShowing());
	}

	@Test
	public void postsACommentWhenLoggedInAndRefusesAnEmptyOne() throws Exception {
		// Index 31 gets no comments, so the comment tool has nothing to scroll to.
		String newsId = newsId(news(channelId(0)), 31);
		StandIn.login("小明");
		NewsDetailActivity detail = open(newsId);
		detail.findViewById(R.id.tool_fl_pinglun).performClick();
		// With an empty comment list, the tool shows a toast instead; trim() drops whitespace
		// around the toast text.
		assertEquals("暂时没有评论", ShadowToast.getTextOfLatestToast().trim());

		// The publish tool opens commentPopup; an empty edit box is refused with a toast before
		// anything is sent.
		detail.findViewById(R.id.tool_rl_fabiao).performClick();
		detail.commentPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		detail.commentPopup.commentEdit.setText("说得好");
		detail.commentPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		// The posted comment must show in the screen's list under the logged-in nick.
		assertTrue(StandIn.await(() -> detail.commentList.size() == 1));
		assertEquals("小明", detail.commentList.get(0).usernick);
		// Read back as an anonymous user, the top comment holds the posted text, and the news's
		// commentcount has become "1".
		JsonObject listed = first(newsId, "", null);
		assertEquals("说得好", listed.get("commentcontent").getAsString());
		assertEquals("1", StandIn.post("/api/app/singlenewsinfo", "{\"newsid\":\"" + newsId + "\"}").get("commentcount").getAsString());
	}

	@Test
	public void loggedOutCommentAndLikeOpenTheLogin() throws Exception {
		String newsId = newsId(news(channelId(0)), 32);
		StandIn.comment(null, newsId, "", "沙发");
		// With the "login" flag false, both the publish tool and a comment's like button start
		// SelectLoginActivity instead of acting.
		LoginPrefs.setBoolean(app, "login", false);
		NewsDetailActivity detail = open(newsId);
		detail.findViewById(R.id.tool_rl_fabiao).performClick();
		assertEquals(SelectLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The like button only exists once a comment row has been drawn, so the test waits for it
		// before tapping.
		assertTrue(StandIn.await(() -> detail.commentListView.findViewById(R.id.ll_pinglun_zan) != null));
		detail.commentListView.findViewById(R.id.ll_pinglun_zan).performClick();
		assertEquals(SelectLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void likesACommentOnce() throws Exception {
		String newsId = newsId(news(channelId(0)), 33);
		StandIn.comment(null, newsId, "", "沙发");
		// The login's user id is needed because isgoodup is answered per user; an anonymous
		// listing only gives counts.
		String userId = StandIn.login("小明");
		NewsDetailActivity detail = open(newsId);
		assertTrue(StandIn.await(() -> detail.commentListView.findViewById(R.id.ll_pinglun_zan) != null));
		detail.commentListView.findViewById(R.id.ll_pinglun_zan).performClick();
		// The like has reached the server once the listing for this user marks the comment as
		// liked.
		assertTrue(StandIn.await(() -> first(newsId, "", userId).get("isgoodup").getAsBoolean()));
		assertEquals("1", text(detail.commentListView.findViewById(R.id.tv_pinglun_zanshu)));
		ImageView icon = detail.commentListView.findViewById(R.id.iv_pinglun_zan);
		// A liked row shows comment_list_goodp and a count of "1", and the anonymous listing gives
		// goodupcount 1.
		assertEquals(R.drawable.comment_list_goodp, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(1, first(newsId, "", null).get("goodupcount").getAsInt());

		// A second tap on the same comment is answered with a toast saying it is already liked.
		detail.commentListView.findViewById(R.id.ll_pinglun_zan).performClick();
		assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectsAndUncollects() throws Exception {
		String newsId = newsId(news(channelId(0)), 34);
		String userId = StandIn.login("小明");
		NewsDetailActivity detail = open(newsId);
		ImageView icon = detail.findViewById(R.id.tool_iv_shoucang);
		// Collecting is confirmed by toast, by the icon changing to comment_collect_select01, and
		// by iscollect in the server's answer for this user.
		detail.findViewById(R.id.tool_fl_shoucang).performClick();
		assertTrue(StandIn.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.comment_collect_select01, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The userid in this body makes singlenewsinfo return iscollect for that user.
		String asUser = "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId + "\"}";
		assertTrue(StandIn.post("/api/app/singlenewsinfo", asUser).get("iscollect").getAsBoolean());

		// A second screen opened on the same news must show the collected icon, so the state comes
		// from the server; the next tap there uncollects.
		NewsDetailActivity again = open(newsId);
		ImageView shown = again.findViewById(R.id.tool_iv_shoucang);
		assertEquals(R.drawable.comment_collect_select01, shadowOf(shown.getDrawable()).getCreatedFromResId());
		again.findViewById(R.id.tool_fl_shoucang).performClick();
		assertTrue(StandIn.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.comment_collect_normal, shadowOf(shown.getDrawable()).getCreatedFromResId());
		assertFalse(StandIn.post("/api/app/singlenewsinfo", asUser).get("iscollect").getAsBoolean());
	}

	@Test
	public void repliesAndLikesInTheThreadAndReturnsTheReplyCount() throws Exception {
		String newsId = newsId(news(channelId(0)), 35);
		String parentId = StandIn.comment(null, newsId, "", "楼主");
		StandIn.login("小明");
		NewsDetailActivity detail = open(newsId);
		// The reply button appears only with the loaded comment row; tapping it starts the thread
		// for a result, passing the parent's id as "commentid".
		assertTrue(StandIn.await(() -> detail.commentListView.findViewById(R.id.ll_pinglun_huifu) != null));
		detail.commentListView.findViewById(R.id.ll_pinglun_huifu).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(parentId, asked.intent.getStringExtra("commentid"));

		// The thread screen is built from the very intent the detail sent, so it opens on the
		// parent comment.
		PersPinglunActivity thread = Robolectric.buildActivity(PersPinglunActivity.class, asked.intent).setup().get();
		TextView title = thread.findViewById(R.id.news_perspl_tv_title1);
		// The title fills in only after the thread's data arrives; the content line must show the
		// parent's text.
		assertTrue(StandIn.await(() -> title.getText().length() > 0));
		assertEquals("楼主", text(thread.findViewById(R.id.news_perspl_tv_content)));
		// tool_bar_layout opens the thread's popupWindow, and its publish button sends the reply
		// under the parent.
		thread.findViewById(R.id.tool_bar_layout).performClick();
		thread.popupWindow.commentEdit.setText("同意");
		thread.popupWindow.getContentView().findViewById(R.id.btn_fabiao).performClick();
		assertTrue(StandIn.await(() -> thread.commentList != null && thread.commentList.size() == 1));
		// Replies are listed with commentpid set to the parent's id, so first(newsId, parentId,
		// null) returns the new reply.
		assertEquals("同意", first(newsId, parentId, null).get("commentcontent").getAsString());

		assertTrue(StandIn.await(() -> thread.commentListView.findViewById(R.id.iv_perspinglun_zan) != null));
		// Liking the reply in the thread sets isgoodup on the thread's row, shows "1", and is
		// counted by the server.
		thread.commentListView.findViewById(R.id.iv_perspinglun_zan).performClick();
		assertTrue(StandIn.await(() -> thread.commentList.get(0).isgoodup));
		assertEquals("1", text(thread.commentListView.findViewById(R.id.tv_perspinglun_zanshu)));
		assertEquals(1, first(newsId, parentId, null).get("goodupcount").getAsInt());

		// The back button finishes the thread; its result code and intent are then handed to the
		// detail, as the system would on return.
		thread.findViewById(R.id.tab_iv_black).performClick();
		assertTrue(thread.isFinishing());
		shadowOf(detail).receiveResult(asked.intent, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
		ShadowLooper.idleMainLooper();
		// After the result arrives, the parent's row shows one reply, matching replycount on the
		// server.
		assertEquals("1", text(detail.commentListView.findViewById(R.id.tv_pinglun_tiaoshu)));
		assertEquals(1, first(newsId, "", null).get("replycount").getAsInt());
	}

	@Test
	public void pushedNewsOpensThroughTheMainScreen() throws Exception {
		String newsId = newsId(news(channelId(0)), 36);
		// Granting WelcomeUI's permissions and clearing "is_first" lets the welcome screen go
		// straight on without asking or showing its first-run path.
		shadowOf(app).grantPermissions(WelcomeUI.REQUIRED_PERMISSIONS);
		LoginPrefs.setBoolean(app, "is_first", false);
		// The news id goes in as "push_newsid", the extra that the list screens also use to open a
		// detail.
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, new Intent(app, WelcomeUI.class).putExtra("push_newsid", newsId)).setup().get();
		// Advances the main looper two seconds so the welcome screen's timed work runs and starts
		// MainUI.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// MainUI is built from the intent the welcome screen started, so it receives the pushed id
		// and opens the detail itself.
		MainUI main = Robolectric.buildActivity(MainUI.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		assertEquals(newsId, detail.newsDetail.newsid);
	}

	/** The detail screen as a list row opens it, once its page has loaded. */
	private NewsDetailActivity open(String newsId) throws Exception {
		NewsDetailActivity detail = StandIn.openNews(newsId);
		// Both the detail and the WebView arrive asynchronously; the steps below need both.
		assertTrue(StandIn.await(() -> detail.newsDetail != null && detail.webView != null));
		// the WebView of the host loads no page: report it finished as a device would
		assertEquals(detail.newsDetail.readurl, shadowOf(detail.webView).getLastLoadedUrl());
		// Firing onPageFinished by hand runs the screen's page-finished code, such as applying the
		// font size.
		shadowOf(detail.webView).getWebViewClient().onPageFinished(detail.webView, detail.newsDetail.readurl);
		// One second of main-looper time lets work posted after the page finished run before the
		// test goes on.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return detail;
	}

	/** The newest comment (or reply) listed, as the user sees it. */
	private static JsonObject first(String newsId, String pid, String userId) {
		return StandIn.post("/api/app/newscommentlist", "{\"newsid\":\"" + newsId + "\",\"commentpid\":\"" + pid
				+ "\",\"userid\":\"" + userId + "\",\"pageindex\":\"1\",\"pagesize\":\"20\"}").getAsJsonArray("commentlist")
				.get(0).getAsJsonObject();
	}
}
