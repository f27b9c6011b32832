package com.jallatix.android.activity;

import static com.jallatix.android.StandIn.channelId;
import static com.jallatix.android.StandIn.comment;
import static com.jallatix.android.StandIn.news;
import static com.jallatix.android.StandIn.newsId;
import static com.jallatix.android.StandIn.open;
import static com.jallatix.android.StandIn.pull;
import static com.jallatix.android.StandIn.text;
import static com.jallatix.android.StandIn.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.jallatix.android.StandIn;
import com.jallatix.android.utils.ConfigPrefs;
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
	/**
	 * Used to set ConfigPrefs and LoginPrefs values for the screens under test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void collectedNewsIsListedPagesOnOpensAndIsSwipedAway() throws Exception {
		String userId = StandIn.login("小明");
		JsonArray news = news(channelId(1));
		// Twenty collections through the API fill exactly the first page, so the 21st, added
		// through the detail screen's button, must come through the footer's paging.
		for (int i = 0; i < 20; i++) {
			StandIn.post("/api/app/addnewscollect", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId(news, i) + "\"}");
		}
		NewsDetailActivity detail = StandIn.openNews(newsId(news, 20));
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		detail.findViewById(R.id.tool_fl_shoucang).performClick();
		assertTrue(StandIn.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

		CollectNewsActivity list = open(CollectNewsActivity.class);
		// The first page holds 20; the footer click must load the next page, giving 21.
		assertTrue(StandIn.await(() -> list.newsList != null && list.newsList.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.newsList.size() == 21));
		// Child 0 is the list header, so child 1 is the first row, which must be the news
		// collected last.
		SwipeLayout row = (SwipeLayout) list.listView.getChildAt(1);
		assertEquals(detail.newsDetail.newstitle, text(row.findViewById(R.id.item_shoucang_tv_title)));
		// Equal start and end x make this a tap, which must open that news by its id.
		touch(row, 30, 30);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(newsId(news, 20), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));

		// with a lapsed token the delete is sent again, for the same item, once a new token comes
		ConfigPrefs.setString(app, "token", "lapsed");
		// A finger moving left from x 200 to 20 swipes the row open, showing its delete menu.
		touch(row, 200, 20);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
		row.findViewById(R.id.ll_delete_menu).performClick();
		// The toast comes before any server reply, and the local list drops to 20 after the looper
		// runs.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(20, list.newsList.size());
		// The server's collections (typeno 3) must lose that news, once the delete has been sent
		// again with a new token, and keep the other 20.
		assertTrue(StandIn.await(() -> !StandIn.userNews(userId, "3").toString().contains(newsId(news, 20))));
		assertEquals(20, StandIn.userNews(userId, "3").size());
	}

	@Test
	public void myCommentsListTheNewsCommentedOnAndRefreshToANewOne() throws Exception {
		String userId = StandIn.login("小明");
		JsonArray news = news(channelId(1));
		// An empty pid makes each a plain comment; 21 of them again exceed one page of 20.
		for (int i = 0; i < 21; i++) {
			comment(userId, newsId(news, 0), "", "第" + i + "条");
		}
		PinglunActivity list = open(PinglunActivity.class);
		assertTrue(StandIn.await(() -> list.comments.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.comments.size() == 21));

		NewsDetailActivity detail = StandIn.openNews(newsId(news, 1));
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		// A comment posted through the detail screen's popup on another news must appear in my
		// comments after a pull, taking the count to 22.
		detail.findViewById(R.id.tool_rl_fabiao).performClick();
		detail.commentPopup.commentEdit.setText("说得好");
		detail.commentPopup.getContentView().findViewById(R.id.btn_fabiao).performClick();
		assertTrue(StandIn.await(() -> detail.commentList != null && detail.commentList.size() == 1));
		pull(list.listView);
		assertTrue(StandIn.await(() -> list.comments.size() == 22));
		View row = list.listView.getChildAt(1);
		// Row 1 is the newest comment, shown with that news's title and the comment text after a
		// prefix.
		assertEquals(detail.newsDetail.newstitle, text(row.findViewById(R.id.item_lishi_tv_title)));
		assertEquals("评论:说得好", text(row.findViewById(R.id.item_lishi_tv_content)));
		list.listView.performItemClick(row, 1, 1);
		assertEquals(newsId(news, 1), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));
		// With a lapsed token and /token failing, the pull must still close its header;
		// pullWithoutToken turns /token back on afterwards.
		assertTrue(StandIn.pullWithoutToken(list.listView));
	}

	@Test
	public void historyListsTheNewsReadNewestFirst() throws Exception {
		String userId = StandIn.login("小明");
		JsonArray news = news(channelId(1));
		for (int i = 0; i < 21; i++) {
			// singlenewsinfo with a user id records each of 21 reads as history on the server.
			StandIn.post("/api/app/singlenewsinfo", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId(news, i) + "\"}");
		}
		HistoryActivity list = open(HistoryActivity.class);
		assertTrue(StandIn.await(() -> list.newsList.size() == 20));
		list.listView.mFooterView.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(StandIn.await(() -> list.newsList.size() == 21));

		// Opening news 22 through the detail screen adds a 22nd read; after the pull it must be
		// the first row, newest first.
		NewsDetailActivity detail = StandIn.openNews(newsId(news, 22));
		assertTrue(StandIn.await(() -> detail.newsDetail != null));
		pull(list.listView);
		assertTrue(StandIn.await(() -> list.newsList.size() == 22));
		View row = list.listView.getChildAt(1);
		assertEquals(detail.newsDetail.newstitle, text(row.findViewById(R.id.item_lishi_tv_title)));
		list.listView.performItemClick(row, 1, 1);
		assertEquals(newsId(news, 22), shadowOf(list).getNextStartedActivity().getStringExtra("push_newsid"));
		assertTrue(StandIn.pullWithoutToken(list.listView));
	}

	@Test
	public void aReplyToTheUsersCommentIsTheirMessageBesideTheSystemMessages() throws Exception {
		String userId = StandIn.login("小明");
		String other = StandIn.newUser();
		// The other user gets a nick so the inbox row can be checked by name.
		StandIn.post("/api/app/updateuserinfo", "{\"userid\":\"" + other + "\",\"usernick\":\"小红\"}");
		String newsId = newsId(news(channelId(1)), 2);
		String mine = comment(userId, newsId, "", "我的看法");
		// Only the reply, whose pid is the user's comment, should reach the user's inbox; this
		// plain comment on the same news must not.
		comment(other, newsId, "", "不同意");
		comment(other, newsId, mine, "说得对");

		MyMessageActivity screen = open(MyMessageActivity.class);
		XListView inbox = screen.findViewById(R.id.lv_xiaoxi);
		// rows excludes the header and footer, so exactly one message must be listed.
		assertTrue(StandIn.await(() -> rows(inbox) == 1));
		View row = inbox.getChildAt(1);
		assertEquals("小红", text(row.findViewById(R.id.item_xiaoxi_tv_nickname)));
		assertEquals("说得对", text(row.findViewById(R.id.item_xiaoxi_tv_content)));
		// A second reply is added on the server; after a pull it must be the top row of two.
		comment(other, newsId, mine, "再补充一点");
		pull(inbox);
		assertTrue(StandIn.await(() -> rows(inbox) == 2));
		assertEquals("再补充一点", text(inbox.getChildAt(1).findViewById(R.id.item_xiaoxi_tv_content)));

		screen.findViewById(R.id.rl_systemmessage).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(StandIn.await(() -> rows(screen.findViewById(R.id.lv_xitong)) == 3));
		assertTrue(screen.myMessageFragment.isHidden());

		// rebuilt after a configuration change, the screen still holds one message list
		MyMessageActivity rebuilt = Robolectric.buildActivity(MyMessageActivity.class).setup().recreate().get();
		// The container must hold exactly one child after recreate, not a second fragment added on
		// top of the first.
		assertEquals(1, ((ViewGroup) rebuilt.findViewById(R.id.fl)).getChildCount());
	}

	@Test
	public void feedbackIsRefusedWhenEmptyFailsForAnUnknownUserAndIsSentOtherwise() throws Exception {
		// No user is logged in yet, so the screen sends as an unknown user.
		FankuiActivity screen = open(FankuiActivity.class);
		screen.findViewById(R.id.tv_fankui).performClick();
		// Empty text is refused at once, with no request, so the toast is read without waiting.
		assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
		EditText text = screen.findViewById(R.id.et_fankui_text);
		text.setText("希望增加夜间模式");
		screen.findViewById(R.id.tv_fankui).performClick();
		// The unknown user's feedback is sent, and the server's answer gives the failure toast.
		assertTrue(StandIn.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));

		StandIn.login("小明");
		FankuiActivity again = open(FankuiActivity.class);
		EditText typed = again.findViewById(R.id.et_fankui_text);
		typed.setText("希望增加夜间模式");
		again.findViewById(R.id.tv_fankui).performClick();
		assertTrue(StandIn.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
		// After a successful send the input is cleared.
		assertEquals("", typed.getText().toString());

		// a server error is reported once, not retried without end
		StandIn.fail("/api/app/adduserfeedback", true);
		typed.setText("希望增加夜间模式");
		again.findViewById(R.id.tv_fankui).performClick();
		assertTrue(StandIn.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("希望增加夜间模式", typed.getText().toString());
	}

	@Test
	public void withNothingYetTheListsShowTheirEmptyTexts() throws Exception {
		StandIn.login("小明");
		CollectNewsActivity collected = open(CollectNewsActivity.class);
		HistoryActivity history = open(HistoryActivity.class);
		PinglunActivity comments = open(PinglunActivity.class);
		// A new user has no collections, history or comments, so each screen must show its empty
		// view; on the history screen the title view is checked.
		assertTrue(StandIn.await(() -> collected.emptyView.isShown() && history.titleTextView.isShown() && comments.emptyView.isShown()));
		// With login off, the message screen must show its text view as soon as it is set up, with
		// no wait.
		LoginPrefs.setBoolean(app, "login", false);
		assertTrue(open(MyMessageActivity.class).findViewById(R.id.tv_xiaoxi).isShown());
	}

	private static int rows(XListView list) {
		// getCount includes header and footer views, so subtracting both leaves only the data
		// rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
