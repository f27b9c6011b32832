/*
 * Robolectric tests of MainUI's night theme switch and its "update.refrush" broadcast handling.
 * Each test starts from a fresh user's login row and waits until the current list has laid out
 * more than two children. Only then does it drive the side menu or send the broadcast. After the
 * switch, the test reads colours back from resources and views; after the broadcast, it reads the
 * login label and the tab strip.
 */
package com.jallatix.android.fragment;

import static com.jallatix.android.StandIn.firstRow;
import static com.jallatix.android.StandIn.list;
import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.jallatix.android.StandIn;
import com.jallatix.android.activity.MainUI;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.peldatec.srqb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The night theme, and the login broadcast's branch that the sign-in tests don't take. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String userId = StandIn.newUserId();
	private MainUI main;

	@Before
	public void mainScreen() throws Exception {
		// The nickname is set here so the user counts as signed in with a profile before the
		// activity starts.
		StandIn.loginRow(userId, "小明");
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		// Both tests read list rows, so setup waits until the list exists and shows more than two
		// children.
		assertTrue(StandIn.await(() -> list(main) != null && list(main).getChildCount() > 2));
	}

	/**
	 * Opening the menu and tapping the typeset entry must store the night setting, relabel the
	 * entry, close the menu and recolour menu, tab bar, content and rows.
	 */
	@Test
	public void theMenusThemeSwitchRecoloursMenuTabsAndListsAndClosesTheMenu() {
		main.findViewById(R.id.tab_iv_menu).performClick();
		// Idles a second so the menu's opening slide finishes before the entry is tapped.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.ll_typeset).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// true is the default read back when the key is missing; after the switch the stored value
		// must be false.
		assertFalse(ConfigPrefs.getBoolean(app, "theme_style", true));
		assertEquals("白天", text(main.findViewById(R.id.tv_day)));
		// The switch also closes the menu, so its container is no longer shown.
		assertFalse(main.findViewById(R.id.main_left_container).isShown());
		assertEquals(color(R.color.night), ((ColorDrawable) main.getLeftFragment().getView().findViewById(R.id.main_left_container).getBackground()).getColor());
		assertEquals(color(R.color.nightidicatiortarcolor), background(R.id.ll_indicatorbar));
		assertEquals(color(R.color.night), background(R.id.fg_content_layout));
		TextView title = firstRow(main).findViewById(R.id.item_news_tv_title);
		assertEquals(0xFFBBBBBB, title.getCurrentTextColor());
	}

	@Test
	public void aLoginBroadcastBeforeTheProfileIsUploadedOffersTheLogOutAndReloadsTheTabs() throws Exception {
		// Sets the login flag before the broadcast, as a finished sign-in would, which selects the
		// broadcast's logged-in branch.
		LoginPrefs.setBoolean(app, "login", true);
		app.sendBroadcast(new Intent("update.refrush"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("注销登录", text(main.findViewById(R.id.tv_login)));
		// The tabs are rebuilt asynchronously, so the test waits for at least one.
		assertTrue(StandIn.await(() -> StandIn.tabs(main).getChildCount() > 0));
	}

	/**
	 * The colour value a resource id stands for, to compare with drawable and text colours.
	 */
	private int color(int id) {
		return app.getResources().getColor(id);
	}

	private int background(int id) {
		return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
	}
}
