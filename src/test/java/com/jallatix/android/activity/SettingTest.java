/*
 * Tests the settings screen, reached from MainUI's menu through settingFromTheMenu, and how its
 * choices show on the main screen's list. That helper first waits until the main list has drawn
 * rows, so the font and picture checks can read a real row. The tests cover font size, picture
 * mode, the push switch, cache clearing (which must keep the login preferences) and the manual
 * version check with its download. They also cover MainUI's once-a-day check on WiFi and the
 * download page. StandIn.latestVersion sets what the server reports, and the @After method sets it
 * back to 1.0.0 after every test.
 */
package com.jallatix.android.activity;

import static com.jallatix.android.StandIn.firstRow;
import static com.jallatix.android.StandIn.list;
import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.android.StandIn;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.lidroid.xutils.HttpUtils;
import com.peldatec.srqb.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27-31 and 36: the settings screen's font size, picture mode, push switch, cache clearing, version check and download; the download page. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainUI main;

	@After
	public void shippedVersionIsTheLatest() throws Exception {
		// 1.0.0 is the version the settings screen shows for the app, so the server then offers
		// nothing newer.
		StandIn.latestVersion("1.0.0");
	}

	@Test
	public void fontSizeIsKeptShownAndDrawsTheLists() {
		SettingActivity setting = settingFromTheMenu();
		// a picture-mode dialog closed without a choice leaves the font size's pick to the font size
		setting.findViewById(R.id.ll_image_model).performClick();
		ShadowDialog.getLatestDialog().cancel();
		// Row 3 of the font-size dialog is "大号字体"; it is shown, stored under "setting_texttitle",
		// and used by the main list.
		setting.findViewById(R.id.ll_setting_fontsize).performClick();
		choose(3);
		assertEquals("大号字体", text(setting.findViewById(R.id.tv_setting_fontsize)));
		assertEquals("大号字体", ConfigPrefs.getString(app, "setting_texttitle"));
		ShadowLooper.idleMainLooper();
		TextView title = firstRow(main).findViewById(R.id.item_news_tv_title);
		// Eighteen sp converted to pixels with the device's display metrics; the row title's size
		// must match within 0.01.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, app.getResources().getDisplayMetrics());
		assertEquals(px, title.getTextSize(), 0.01f);
	}

	@Test
	public void pictureModeSkipsPicturesOffWifi() {
		SettingActivity setting = settingFromTheMenu();
		setting.findViewById(R.id.ll_image_model).performClick();
		// Row 2 is the mode that skips pictures off WiFi; it is stored as 2 in
		// "setting_img_model_int".
		choose(2);
		assertEquals("极省流量（非WiFi不下载图片）", text(setting.findViewById(R.id.tv_img_model)));
		assertEquals(2, ConfigPrefs.getInt(app, "setting_img_model_int", 0));
		ShadowLooper.idleMainLooper();
		ImageView picture = firstRow(main).findViewById(R.id.item_news_iv_pic);
		// The first row's picture keeps the loding drawable instead of a downloaded image.
		assertEquals(R.drawable.loding, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pushSwitchTurnsTheAgentOffAndOn() {
		SettingActivity setting = settingFromTheMenu();
		ImageView icon = setting.findViewById(R.id.img_setting_push);
		// Each tap toggles the push agent in BaseApplication: the first turns it off with the
		// close icon, the second turns it back on.
		setting.findViewById(R.id.ll_setting_push).performClick();
		assertEquals("关闭推送", ShadowToast.getTextOfLatestToast());
		assertFalse(((BaseApplication) app).pushAgent.isEnabled());
		assertEquals(R.drawable.icon_close, shadowOf(icon.getBackground()).getCreatedFromResId());
		setting.findViewById(R.id.ll_setting_push).performClick();
		assertEquals("开启推送", ShadowToast.getTextOfLatestToast());
		assertTrue(((BaseApplication) app).pushAgent.isEnabled());
		assertEquals(R.drawable.icon_open, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void clearCacheDropsTheCachesAndKeepsTheLogin() throws Exception {
		SettingActivity setting = settingFromTheMenu();
		// The login preferences are set before clearing, so the test can check they survive.
		LoginPrefs.setBoolean(app, "login", true);
		LoginPrefs.setString(app, "login_way", "phone");
		// The news cache must already hold channel tables from the main list, and a file is put in
		// the cache directory, so the clear has something to remove.
		assertTrue(cachedChannels() > 0 && new File(app.getCacheDir(), "cached").createNewFile());
		setting.findViewById(R.id.ll_setting_clear).performClick();
		// Clearing waits for the confirm dialog; its positive button starts it, and a second of
		// looper time lets it finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cachedChannels());
		assertEquals(0, app.getCacheDir().listFiles().length);
		// Only login.xml may remain among the shared preference files, so every other preference
		// file, including ConfigPrefs' own, is deleted.
		String[] prefs = new File(app.getFilesDir().getParent(), "shared_prefs").list();
		assertArrayEquals(new String[] { "login.xml" }, prefs);
		assertTrue(LoginPrefs.getBoolean(app, "login"));
		// Read with default true, "is_first" still comes back false, so the value is stored as
		// false after the clear.
		assertFalse(LoginPrefs.getBoolean(app, "is_first", true));
	}

	@Test
	public void aNewerVersionIsDownloadedIntoTheAppsFiles() throws Exception {
		// The server reports 1.1.0, newer than the 1.0.0 the screen shows, so the manual check
		// must offer an update.
		StandIn.latestVersion("1.1.0");
		SettingActivity setting = settingFromTheMenu();
		assertEquals("1.0.0", text(setting.findViewById(R.id.tv_setting_udate)));
		setting.findViewById(R.id.ll_setting_update).performClick();
		assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(update).getTitle().toString());
		assertEquals("稍后更新", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Accepting the update replaces the offer with a "正在下载" progress dialog.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("正在下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The package is saved in the app's external files directory under the app's name plus
		// ".apk".
		File apk = new File(app.getExternalFilesDir(null), app.getString(R.string.app_name) + ".apk");
		// The test treats "is_first" turning true as the sign that the download has finished.
		assertTrue(StandIn.await(() -> LoginPrefs.getBoolean(app, "is_first")));
		String url = StandIn.post("/api/app/validversion", "{\"typeno\":\"1\"}").get("versionurl").getAsString();
		// The saved file must equal, byte for byte, what the server's versionurl serves.
		try (InputStream served = new URL(url).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// the stand-in's file is no package signed as the app: the signature check keeps it from the installer
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void theManualCheckSaysWhenThereIsNoNewerVersion() throws Exception {
		SettingActivity setting = settingFromTheMenu();
		setting.findViewById(R.id.ll_setting_update).performClick();
		// With the shipped version already the latest, the manual check only shows a toast and
		// opens no dialog.
		assertTrue(StandIn.await(() -> ShadowToast.showedToast("没有新版本")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theMainScreenChecksOnWifiOnceADay() throws Exception {
		// 2.0.0 is newer than the app's version, and an active WiFi connection lets MainUI run its
		// own check on start.
		StandIn.latestVersion("2.0.0");
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// requests run on the calling thread, so all the screen asks is answered while the looper runs
		HttpUtils.setExecutor(Runnable::run);
		try {
			Robolectric.buildActivity(MainUI.class).setup();
			// Two seconds of looper time and then all remaining work let the check's request and
			// its dialog finish.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			ShadowLooper.idleMainLooper();
			assertEquals("软件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			// The check stores today's date as yyyy-MM-dd; a second MainUI on the same day finds
			// it and opens no dialog.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ConfigPrefs.getString(app, "checkup_version_date"));

			ShadowAlertDialog.reset();
			Robolectric.buildActivity(MainUI.class).setup();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			ShadowLooper.idleMainLooper();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Resets HttpUtils' executor so later tests do not run requests on the calling thread.
			HttpUtils.setExecutor(null);
		}
	}

	@Test
	public void theDownloadPageGoesBack() {
		XiazaiActivity page = Robolectric.buildActivity(XiazaiActivity.class).setup().get();
		// The download page hides the menu button, and its back button finishes the page.
		assertFalse(page.findViewById(R.id.tab_iv_menu).isShown());
		page.findViewById(R.id.tab_iv_black).performClick();
		assertTrue(page.isFinishing());
	}

	/** The main screen with its first list loaded, and the settings screen its menu's rl_setting opens. */
	private SettingActivity settingFromTheMenu() {
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		try {
			// await can be interrupted; the helper turns that into an AssertionError so its
			// callers need not declare it.
			assertTrue(StandIn.await(() -> list(main) != null && list(main).getChildCount() > 2));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// rl_setting starts SettingActivity, which is built from the intent it started.
		main.findViewById(R.id.rl_setting).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Picks a row of the SingleChoiceDialog shown last. */
	private void choose(int position) {
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_choice);
		// A choice must also close the dialog; the test asserts that straight away.
		shadowOf(choices).performItemClick(position);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The news tables of the list cache. */
	private int cachedChannels() {
		// Counts tables whose name contains "Channel" in newsCache.db; try-with-resources closes
		// both the cursor and the database.
		try (SQLiteDatabase db = app.openOrCreateDatabase("newsCache.db", 0, null);
				Cursor tables = db.rawQuery("select name from sqlite_master where name like '%Channel%'", null)) {
			return tables.getCount();
		}
	}
}
