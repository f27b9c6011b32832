package com.jallatix.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jallatix.android.StandIn;
import com.jallatix.android.activity.MainUI;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.swipe.view.XListView;
import com.peldatec.srqb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 17 (night theme) and the main screen's broadcasts (jobs.md gap a). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String userId = "u" + UUID.randomUUID().toString().replace("-", "");
	private MainUI main;
	private ViewGroup tabs;

	@Before
	public void mainScreen() throws Exception {
		ContentValues row = new ContentValues();
		row.put("userid", userId);
		row.put("usernick", "小明");
		row.put("userportrait", "");
		new LoginDbHelper(app).getWritableDatabase().insert("login_info", null, row);
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabpage_content)).getChildAt(0);
		assertTrue(StandIn.await(() -> list() != null && list().getChildCount() > 2));
	}

	@Test
	public void theMenusThemeSwitchRecoloursMenuTabsAndListsAndClosesTheMenu() {
		main.findViewById(R.id.tab_iv_menu).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.ll_typeset).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertFalse(ConfigPrefs.getBoolean(app, "theme_style", true));
		assertEquals("白天", ((TextView) main.findViewById(R.id.tv_day)).getText().toString());
		assertFalse(main.findViewById(R.id.main_left_container).isShown());
		assertEquals(color(R.color.night), ((ColorDrawable) main.getLeftFragment().getView().findViewById(R.id.main_left_container).getBackground()).getColor());
		assertEquals(color(R.color.nightidicatiortarcolor), background(R.id.ll_indicatorbar));
		assertEquals(color(R.color.night), background(R.id.fg_content_layout));
		TextView title = list().getChildAt(list().getHeaderViewsCount()).findViewById(R.id.item_news_tv_title);
		assertEquals(0xFFBBBBBB, title.getCurrentTextColor());
	}

	@Test
	public void aChannelBroadcastRereadsTheSavedTabsSendsTheirOrderAndSelectsTheAskedTab() throws Exception {
		// the channel editor's save: the list reordered and one channel dropped, then the broadcast
		ChannelDao dao = new ChannelDao(app, userId);
		List<ChannelBean> saved = dao.selectAllChannel();
		Collections.reverse(saved);
		saved.remove(saved.size() - 1);
		dao.deleteAllChannel();
		List<String> names = new ArrayList<String>();
		for (ChannelBean channel : saved) {
			dao.insertChannel(channel);
			names.add(channel.name);
		}
		app.sendBroadcast(new Intent("update_channel").putExtra("position", 1));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(names, shown);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		assertTrue(StandIn.await(() -> names.equals(servedNames())));
	}

	@Test
	public void loginAvatarAndFontBroadcastsRefreshTheMenuAvatarsAndLists() throws Exception {
		ConfigPrefs.setInt(app, "setting_textsize", 24);
		app.sendBroadcast(new Intent("update.setting"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TextView title = list().getChildAt(list().getHeaderViewsCount()).findViewById(R.id.item_news_tv_title);
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, app.getResources().getDisplayMetrics());
		assertEquals(px, title.getTextSize(), 0.01f);

		LoginPrefs.setBoolean(app, "login", true);
		app.sendBroadcast(new Intent("update.refrush"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("注销登录", ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
		assertTrue(StandIn.await(() -> tabs.getChildCount() > 0));

		File picture = new File(app.getFilesDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ConfigPrefs.setString(app, "sp_user_pic", picture.getPath());
		ConfigPrefs.setBoolean(app, userId + "uploding", true);
		app.sendBroadcast(new Intent("update.ui.pic"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (int id : new int[] { R.id.tab_iv_menu, R.id.ib_touxiang }) {
			ImageView avatar = main.findViewById(id);
			assertNotEquals(R.drawable.big_head, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		}
		assertEquals("小明", ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
	}

	private XListView list() {
		ViewGroup pager = main.findViewById(R.id.mViewPager);
		return pager.getChildCount() == 0 ? null : (XListView) pager.getChildAt(0).findViewById(R.id.news_list_view);
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	private int background(int id) {
		return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
	}

	private List<String> servedNames() {
		List<String> names = new ArrayList<String>();
		try {
			for (JsonElement c : StandIn.post("/api/app/userchannellist", "{\"userid\":\"" + userId + "\"}").getAsJsonArray("channellist")) {
				names.add(c.getAsJsonObject().get("channelname").getAsString());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return names;
	}
}
