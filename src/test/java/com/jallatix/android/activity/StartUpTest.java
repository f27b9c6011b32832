/*
 * Walks the app's start: the splash with its permission request, the first-run guide, and the main
 * screen's menu, back key and channel tabs, with the channels served by StandIn's backend. The
 * outcomes are read from the activities each screen starts and from LoginPrefs and ConfigPrefs.
 * The retry test makes backend paths fail, and its finally block turns them back on, because the
 * backend outlives each test.
 */
package com.jallatix.android.activity;

import static com.jallatix.android.StandIn.loginInfo;
import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.jallatix.android.StandIn;
import com.jallatix.android.channeldb.AllChannelDao;
import com.jallatix.android.channeldb.ChannelDao;

import com.jallatix.android.base.PermissionsActivity;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.peldatec.srqb.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the splash with its permissions, the first-run guide, the main screen's shell. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void refusedPermissionsCloseTheSplash() {
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class).create().get();
		// The splash first asks PermissionsActivity for a result, with the permissions carried in
		// its intent.
		ShadowActivity.IntentForResult asked = shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

		PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).create().get();
		ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
		// New int array entries are 0, which is PERMISSION_GRANTED, so only the first permission
		// is refused.
		int[] results = new int[request.requestedPermissions.length];
		results[0] = PackageManager.PERMISSION_DENIED;
		permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		assertTrue(permissions.isFinishing());

		// The refusal reaches the splash as the permission screen's result code, and the splash
		// then closes.
		shadowOf(welcome).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), null);
		assertTrue(welcome.isFinishing());
		// A refused start creates no login database.
		assertFalse(new File(app.getDatabasePath("login_key.db").getPath()).exists());
	}

	@Test
	public void grantedSplashOpensTheGuideOnFirstRunElseTheMainScreenWithThePushedNews() throws Exception {
		// With every required permission granted, the splash needs no request screen.
		shadowOf(app).grantPermissions(WelcomeUI.REQUIRED_PERMISSIONS);
		assertNull(ConfigPrefs.getString(app, "token"));
		WelcomeUI first = Robolectric.buildActivity(WelcomeUI.class).setup().get();
		// Lets the splash's delayed work run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// apprun without a token gets 401; the token is fetched and apprun replayed, which stores the userid
		assertTrue(StandIn.await(() -> loginInfo("userid") != null));
		assertNotNull(ConfigPrefs.getString(app, "token"));
		// The backend knows the stored userid: apprun with it returns the same id.
		assertEquals(loginInfo("userid"), StandIn.post("/api/app/apprun", "{\"userid\":\"" + loginInfo("userid") + "\"}").get("userid").getAsString());
		// is_first has not been set yet, so the first start goes to the guide.
		assertEquals(GuideUI.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		LoginPrefs.setBoolean(app, "is_first", false);
		// A pushed news id given to the splash is passed on to the main screen.
		Intent pushed = new Intent(app, WelcomeUI.class).putExtra("push_newsid", "42");
		WelcomeUI again = Robolectric.buildActivity(WelcomeUI.class, pushed).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent main = shadowOf(again).getNextStartedActivity();
		assertEquals(MainUI.class.getName(), main.getComponent().getClassName());
		assertEquals("42", main.getStringExtra("push_newsid"));
	}

	@Test
	public void guideStartsTheMainScreenFromItsLastPage() {
		GuideUI guide = Robolectric.buildActivity(GuideUI.class).setup().get();
		View start = guide.findViewById(R.id.guide_btn_start);
		// The start button shows only on the last page, index 2.
		assertFalse(start.isShown());
		ViewPager pager = guide.findViewById(R.id.guide_vp);
		pager.setCurrentItem(2);
		assertTrue(start.isShown());

		start.performClick();
		assertFalse(LoginPrefs.getBoolean(app, "is_first", true));
		assertEquals("zhong", ConfigPrefs.getString(app, "ZHITI"));
		// The guide also saves a default font setting and an mSnouid in the "login" preferences.
		assertNotNull(app.getSharedPreferences("login", 0).getString("mSnouid", null));
		assertEquals(MainUI.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenTogglesItsMenuAndExitsOnASecondBack() {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View menu = main.findViewById(R.id.main_left_container);
		assertFalse(menu.isShown());
		assertEquals("立即登录", text(main.findViewById(R.id.tv_login)));

		main.findViewById(R.id.tab_iv_menu).performClick();
		// Each toggle is idled a second before the menu's visibility is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(menu.isShown());
		main.findViewById(R.id.tab_iv_menu).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(menu.isShown());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The first back press only warns, with a toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// On the second press the down event alone finishes the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainScreenShowsTheStandInsChannelsAsTabs() throws Exception {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		ViewGroup tabs = StandIn.tabs(main);
		assertTrue(StandIn.await(() -> tabs.getChildCount() > 0));
		JsonArray served = StandIn.post("/api/app/userchannellist", "{}").getAsJsonArray("channellist");
		// One tab per served channel, in served order; the rows stored in ChannelDao match the
		// same order.
		assertEquals(served.size(), tabs.getChildCount());
		for (int i = 0; i < served.size(); i++) {
			String name = served.get(i).getAsJsonObject().get("channelname").getAsString();
			assertEquals(name, text(tabs.getChildAt(i)));
			assertEquals(name, new ChannelDao(app, null).selectAllChannel().get(i).name);
		}
		// AllChannelDao is filled later, so it is polled.
		assertTrue(StandIn.await(() -> !new AllChannelDao(app, null).selectAllChannel().isEmpty()));
		JsonArray all = StandIn.post("/api/app/allchannellist", "{}").getAsJsonArray("channellist");
		// It keeps the channels the user has not added. For example, 12 from allchannellist and 8
		// from userchannellist leave 4.
		assertEquals(all.size() - served.size(), new AllChannelDao(app, null).selectAllChannel().size());
	}

	@Test
	public void mainScreenOffersARetryWhenTheChannelsFail() throws Exception {
		// Every MainUI built while this path fails must show the retry view.
		StandIn.fail("/api/app/userchannellist", true);
		try {
			MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
			View retry = main.findViewById(R.id.ll_network_again);
			assertTrue(StandIn.await(retry::isShown));
			StandIn.fail("/api/app/userchannellist", false);
			retry.performClick();
			// Tapping retry hides the view at once, before the channels arrive.
			assertFalse(retry.isShown());
			ViewGroup tabs = StandIn.tabs(main);
			assertTrue(StandIn.await(() -> tabs.getChildCount() > 0));

			// so does a lapsed token that can't be renewed
			StandIn.lapseToken();
			View again = Robolectric.buildActivity(MainUI.class).setup().get().findViewById(R.id.ll_network_again);
			assertTrue(StandIn.await(again::isShown));
		} finally {
			// Both failures are turned off whatever the outcome, because later tests share the
			// backend.
			StandIn.fail("/api/app/userchannellist", false);
			StandIn.fail("/token", false);
		}
	}
}
