package com.jallatix.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallatix.android.activity.CompanyDetailActivity;
import com.jallatix.android.activity.NewsDetailActivity;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.swipe.view.XListView;
import com.peldatec.srqb.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Tests' access to the stand-in backend that surefire's listener started outside the Robolectric sandbox. */
public final class StandIn {
	private StandIn() {
	}

	/** The running stand-in (the instance of the host's class loader, not a sandbox copy). */
	private static Object backend() throws Exception {
		return ClassLoader.getSystemClassLoader().loadClass("standin.Backend").getMethod("startOnce").invoke(null);
	}

	/** Makes a path answer HTTP 500 (on) or work again (off). */
	@SuppressWarnings("unchecked")
	public static void fail(String path, boolean on) throws Exception {
		Set<String> failing = (Set<String>) field(backend(), "failing");
		if (on) {
			failing.add(path);
		} else {
			failing.remove(path);
		}
	}

	/** The SMS code the stand-in last sent to a phone (it prints it and never replies with it); null if none. */
	@SuppressWarnings("unchecked")
	public static String smsCode(String phone) throws Exception {
		return ((Map<String, String>) field(field("UserPaths", "instance"), "codes")).get(phone);
	}

	/** Makes the given x.y.z the stand-in's latest release of the app (typeno 1), with a file of its own. */
	public static void latestVersion(String versionno) throws Exception {
		Object paths = field("VersionPaths", "instance");
		paths.getClass().getMethod("release", String.class, String.class).invoke(paths, "1", versionno);
	}

	/** A field of a stand-in object, or (given a stand-in class's simple name) a static field of that class, read by reflection. */
	public static Object field(Object of, String name) {
		try {
			backend();
			Class<?> type = of instanceof String ? ClassLoader.getSystemClassLoader().loadClass("standin." + of) : of.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of instanceof String ? null : of);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Posts a JSON body to a path of the stand-in as the app does (with a token of its own) and parses the reply. */
	public static JsonObject post(String path, String json) {
		try {
			String token = JsonParser.parseString(send("/token", "grant_type=client_credentials", null)).getAsJsonObject()
					.get("access_token").getAsString();
			return JsonParser.parseString(send(path, json, token)).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String send(String path, String body, String token) throws Exception {
		backend();
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.api.example" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (token != null) {
			c.setRequestProperty("Authorization", "Bearer " + token);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			in.transferTo(all);
			return all.toString(StandardCharsets.UTF_8.name());
		}
	}

	/** Runs the main looper while the app's requests answer on their own threads, until the condition holds (10 s at most). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** A new user of the stand-in, as apprun issues one to a device. */
	public static String newUser() {
		return post("/api/app/apprun", "{}").get("userid").getAsString();
	}

	/** A user id of the test's own, that the stand-in knows from its first use. */
	public static String newUserId() {
		return "u" + UUID.randomUUID().toString().replace("-", "");
	}

	/** Writes the user's login_info row as apprun leaves it (with a nick: also the nick and an empty portrait, as the login callbacks do); returns the id. */
	public static String loginRow(String userId, String nick) {
		ContentValues row = new ContentValues();
		row.put("userid", userId);
		if (nick != null) {
			row.put("usernick", nick);
			row.put("userportrait", "");
		}
		try (SQLiteDatabase db = new LoginDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
			db.insert("login_info", null, row);
		}
		return userId;
	}

	/** A new user logged in as the login callbacks leave it: its login_info row with the nick, and LoginPrefs' login. */
	public static String login(String nick) {
		String userId = loginRow(newUser(), nick);
		LoginPrefs.setBoolean(RuntimeEnvironment.getApplication(), "login", true);
		return userId;
	}

	/** A column of the last login_info row, or null. */
	public static String loginInfo(String column) {
		try (Cursor c = new LoginDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select " + column + " from login_info", null)) {
			return c.moveToLast() ? c.getString(0) : null;
		}
	}

	/** The id of the channel at that position of the stand-in's default channel list. */
	public static String channelId(int position) {
		return post("/api/app/userchannellist", "{}").getAsJsonArray("channellist").get(position).getAsJsonObject()
				.get("channelid").getAsString();
	}

	/** The names of the user's channels as the stand-in lists them. */
	public static List<String> channelNames(String userId) {
		List<String> names = new ArrayList<String>();
		for (JsonElement c : post("/api/app/userchannellist", "{\"userid\":\"" + userId + "\"}").getAsJsonArray("channellist")) {
			names.add(c.getAsJsonObject().get("channelname").getAsString());
		}
		return names;
	}

	/** The first 40 news of a channel as the stand-in lists them. */
	public static JsonArray news(String channelId) {
		return post("/api/app/channelnewslist", "{\"channelid\":\"" + channelId + "\",\"pageindex\":\"1\",\"pagesize\":\"40\"}")
				.getAsJsonArray("newslist");
	}

	/** The id of the i-th news of a list. */
	public static String newsId(JsonArray news, int i) {
		return news.get(i).getAsJsonObject().get("newsid").getAsString();
	}

	/** A comment, or with a pid a reply, by the user (null: one the stand-in makes), as the app posts it; returns its id. */
	public static String comment(String userId, String newsId, String pid, String text) {
		return post("/api/app/addusercomment", "{\"userid\":\"" + userId + "\",\"newsid\":\"" + newsId + "\",\"commentpid\":\"" + pid
				+ "\",\"commentcontent\":\"" + text + "\"}").get("commentid").getAsString();
	}

	/** The user's news as the stand-in lists them (usernewslist typeno 1 history, 2 shares, 3 collections). */
	public static JsonArray userNews(String userId, String typeno) {
		return post("/api/app/usernewslist", "{\"userid\":\"" + userId + "\",\"typeno\":\"" + typeno
				+ "\",\"pageindex\":\"1\",\"pagesize\":\"100\"}").getAsJsonArray("newslist");
	}

	/** The i-th article of the stand-in's company channel, with that channel's id. */
	public static JsonObject article(int i) {
		String channel = null;
		for (JsonElement c : post("/api/app/allchannellist", "{}").getAsJsonArray("channellist")) {
			if (c.getAsJsonObject().get("channeltypeno").getAsInt() == 2) {
				channel = c.getAsJsonObject().get("channelid").getAsString();
			}
		}
		JsonObject a = post("/api/corp/channelcorplist", "{\"channelid\":\"" + channel + "\",\"pageindex\":\"1\",\"pagesize\":\"20\"}")
				.getAsJsonArray("corplist").get(i).getAsJsonObject();
		a.addProperty("channelid", channel);
		return a;
	}

	/** The company article screen as a company list row opens it. */
	public static CompanyDetailActivity openArticle(JsonObject a) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class).putExtra("company_id", true)
				.putExtra("company_info", a.get("articleid").getAsString()).putExtra("company_channel_id", a.get("channelid").getAsString());
		return Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
	}

	/** The news detail screen as a list row opens it. */
	public static NewsDetailActivity openNews(String newsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("push_newsid", newsId);
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	/** Opens a screen with an intent of its class alone, as the left menu does. */
	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The text a TextView shows. */
	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The main screen's tabs (the tab strip's row). */
	public static ViewGroup tabs(Activity main) {
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabpage_content)).getChildAt(0);
	}

	/** The names the main screen's tabs show, in order. */
	public static List<String> tabNames(Activity main) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tabs(main).getChildCount(); i++) {
			shown.add(text(tabs(main).getChildAt(i)));
		}
		return shown;
	}

	/** The news list of the main screen's first page, or null before the pager has a page. */
	public static XListView list(Activity main) {
		ViewGroup pager = main.findViewById(R.id.mViewPager);
		return pager.getChildCount() == 0 ? null : (XListView) pager.getChildAt(0).findViewById(R.id.news_list_view);
	}

	/** The first news row of the main screen's first page. */
	public static View firstRow(Activity main) {
		return list(main).getChildAt(list(main).getHeaderViewsCount());
	}

	/** A finger from x0 to x1 across a view (the same x: a tap). */
	public static void touch(View view, float x0, float x1) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, 10, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x1, 10, 0));
	}

	/** Makes the app's token lapse with no new one to be had (turn /token back on after use). */
	public static void lapseToken() throws Exception {
		ConfigPrefs.setString(RuntimeEnvironment.getApplication(), "token", "lapsed");
		fail("/token", true);
	}

	/** A pull while the token has lapsed and no new one can be had; true once the header has closed. */
	public static boolean pullWithoutToken(XListView list) throws Exception {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		lapseToken();
		try {
			pull(list);
			return await(() -> !(Boolean) field(list, "mPullRefreshing"));
		} finally {
			fail("/token", false);
		}
	}

	/** A pull down from the list's top, held before release. */
	public static void pull(XListView list) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 20 + 38 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 710, MotionEvent.ACTION_UP, 100, 400, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}
}
