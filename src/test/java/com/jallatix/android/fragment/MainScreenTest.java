package com.jallatix.android.fragment;

import static com.jallatix.android.StandIn.firstRow;
import static com.jallatix.android.StandIn.list;
import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.android.StandIn;
import com.jallatix.android.activity.MainUI;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.peldatec.srqb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
	private final String userId = StandIn.newUserId();
	private MainUI main;

	@Before
	public void mainScreen() throws Exception {
		StandIn.loginRow(userId, "小明");
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		assertTrue(StandIn.await(() -> list(main) != null && list(main).getChildCount() > 2));
	}

	@Test
	public void theMenusThemeSwitchRecoloursMenuTabsAndListsAndClosesTheMenu() {
		main.findViewById(R.id.tab_iv_menu).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.ll_typeset).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertFalse(ConfigPrefs.getBoolean(app, "theme_style", true));
		assertEquals("白天", text(main.findViewById(R.id.tv_day)));
		assertFalse(main.findViewById(R.id.main_left_container).isShown());
		assertEquals(color(R.color.night), ((ColorDrawable) main.getLeftFragment().getView().findViewById(R.id.main_left_container).getBackground()).getColor());
		assertEquals(color(R.color.nightidicatiortarcolor), background(R.id.ll_indicatorbar));
		assertEquals(color(R.color.night), background(R.id.fg_content_layout));
		TextView title = firstRow(main).findViewById(R.id.item_news_tv_title);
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

		assertEquals(names, StandIn.tabNames(main));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		assertTrue(StandIn.await(() -> names.equals(StandIn.channelNames(userId))));
	}

	@Test
	public void loginAvatarAndFontBroadcastsRefreshTheMenuAvatarsAndLists() throws Exception {
		ConfigPrefs.setInt(app, "setting_textsize", 24);
		app.sendBroadcast(new Intent("update.setting"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TextView title = firstRow(main).findViewById(R.id.item_news_tv_title);
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, app.getResources().getDisplayMetrics());
		assertEquals(px, title.getTextSize(), 0.01f);

		LoginPrefs.setBoolean(app, "login", true);
		app.sendBroadcast(new Intent("update.refrush"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("注销登录", text(main.findViewById(R.id.tv_login)));
		assertTrue(StandIn.await(() -> StandIn.tabs(main).getChildCount() > 0));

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
		assertEquals("小明", text(main.findViewById(R.id.tv_login)));
	}

	private int color(int id) {
		return app.getResources().getColor(id);
	}

	private int background(int id) {
		return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
	}
}
