package com.jallatix.android.activity;

import static com.jallatix.android.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.jallatix.android.StandIn;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.AllChannelDao;
import com.jallatix.android.channeldb.ChannelDao;
import com.peldatec.srqb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 16 and 34: the channel editors. */
@RunWith(RobolectricTestRunner.class)
public class CustomChannelTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String userId = StandIn.newUserId();
	private MainUI main;

	@Before
	public void mainScreen() throws Exception {
		// With a null nick the row holds only the user id, as apprun leaves it; it is written
		// before MainUI is built, and the DAO checks below read the same id.
		StandIn.loginRow(userId, null);
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		// The tabs and the other-channels table fill from requests that answer on their own
		// threads, so this polls for both for up to 10 s rather than asserting at once.
		assertTrue(StandIn.await(() -> StandIn.tabs(main).getChildCount() > 0 && !new AllChannelDao(app, userId).selectAllChannel().isEmpty()));
	}

	@Test
	public void dragAndEditMovesAreSavedShownAsTabsAndSentToTheServer() throws Exception {
		CustomChannelActivity editor = openEditor();
		// Both expected lists are taken from the tables before any edit and then updated by hand
		// after each gesture, mirroring what the editor should do.
		List<String> mine = names(new ChannelDao(app, userId).selectAllChannel());
		List<String> others = names(new AllChannelDao(app, userId).selectAllChannel());
		assertEquals(mine, names(editor.userAdapter.channels));
		assertEquals("我的订制", text(editor.findViewById(R.id.tab_tv_title)));

		// Dragging cell 1 onto cell 2 swaps their order; the next line mirrors it, e.g. [A, B, C,
		// D] becomes [A, C, B, D].
		drag(editor.userGrid, 1, 2);
		mine.add(2, mine.remove(1));
		assertEquals(mine, names(editor.userAdapter.channels));

		// Edit mode changes the button's label, and in this mode a tap moves a channel instead of
		// opening it.
		editor.findViewById(R.id.rl_tv_editor).performClick();
		assertEquals("完成", text(editor.findViewById(R.id.tv_editor)));
		// The expected lists are left unchanged after the tap on cell 0, so that cell must stay
		// put; the tap on cell 3 must put that channel at the front of the other channels.
		tap(editor.userGrid, 0);
		tap(editor.userGrid, 3);
		others.add(0, mine.remove(3));
		// A tap on recommended cell 1 must append that channel to the end of the user's channels.
		tap(editor.recommendGrid, 1);
		mine.add(others.remove(1));
		assertEquals(mine, names(editor.userAdapter.channels));

		editor.findViewById(R.id.tab_iv_black).performClick();
		// a back press arriving before the screen is gone saves nothing more
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// One second of looper time lets the close and the save run before the tables are read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(editor.isFinishing());
		// Both tables are compared whole, so any second save from the late back press would show
		// up here as duplicated or reordered channels.
		assertEquals(mine, names(new ChannelDao(app, userId).selectAllChannel()));
		assertEquals(others, names(new AllChannelDao(app, userId).selectAllChannel()));
		assertShownAndServed(mine);
	}

	@Test
	public void aTapOutsideEditModeClosesAndOpensThatTab() throws Exception {
		// Without edit mode, a tap on grid cell 2 must finish the editor and move the main pager
		// to item 2, the same index as the tapped cell.
		CustomChannelActivity editor = openEditor();
		tap(editor.userGrid, 2);
		assertTrue(editor.isFinishing());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
	}

	@Test
	public void theSecondEditorStartedByHandWritesItsDragsAndMovesStraightToTheTables() throws Exception {
		// This editor is built with no intent and is checked against the tables after every
		// gesture, not only after it closes.
		NewsChannelActivity editor = Robolectric.buildActivity(NewsChannelActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		List<String> mine = names(new ChannelDao(app, userId).selectAllChannel());
		List<String> others = names(new AllChannelDao(app, userId).selectAllChannel());
		assertEquals(mine, names(editor.customAdapter.channels));
		assertEquals(others, names(editor.recommendAdapter.channels));

		editor.findViewById(R.id.rl_tv_editor).performClick();
		drag(editor.customGridView, 1, 2);
		mine.add(2, mine.remove(1));
		assertEquals(mine, names(new ChannelDao(app, userId).selectAllChannel()));
		// Here the channel tapped out of the user's grid goes to the end of the other channels,
		// not the front as in the first editor.
		tap(editor.customGridView, 3);
		others.add(mine.remove(3));
		// The tapped recommended cell 1 is expected to be the first entry of the other channels
		// list.
		tap(editor.recommendGridView, 1);
		mine.add(others.remove(0));
		assertEquals(mine, names(new ChannelDao(app, userId).selectAllChannel()));
		assertEquals(others, names(new AllChannelDao(app, userId).selectAllChannel()));

		editor.findViewById(R.id.tab_iv_black).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(editor.isFinishing());
		assertShownAndServed(mine);
	}

	/**
	 * Clicks the main screen's more-columns button and takes the intent it started. The editor is
	 * built from that intent, so it gets whatever extras the main screen passed. One second of
	 * looper time lets the editor load before it is used.
	 */
	private CustomChannelActivity openEditor() {
		main.findViewById(R.id.ll_more_columns).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomChannelActivity.class.getName(), started.getComponent().getClassName());
		CustomChannelActivity editor = Robolectric.buildActivity(CustomChannelActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return editor;
	}

	/** A tap on the grid's cell, then the looper runs its animations. */
	private static void tap(GridView grid, int position) {
		// View, position and id all take the grid position; the 2 s of looper time lets the move
		// animation finish before the lists are compared.
		grid.performItemClick(grid.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** Long-press on one cell, move onto another, lift. */
	private static void drag(GridView grid, int from, int to) {
		// Both cells are read before any event, so the coordinates are those of the layout before
		// the drag.
		View a = grid.getChildAt(from);
		View b = grid.getChildAt(to);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
		// Holding the down for 1 s of looper time lets the long press register; the move comes at
		// t+1000 and the lift at t+2000, both at the centre of cell b.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static List<String> names(List<ChannelBean> channels) {
		List<String> names = new ArrayList<String>();
		for (ChannelBean c : channels) {
			// Channels whose id is "0" are left out, so the expected lists and the grids compare
			// only the other entries, in their order.
			if (!"0".equals(c.channelid)) {
				names.add(c.name);
			}
		}
		return names;
	}

	/** The main screen's tabs and the server's list of the user's channels are the given ones, in order. */
	private void assertShownAndServed(List<String> channels) throws Exception {
		// The tabs are checked at once, but the server list is polled, since the upload answers on
		// its own thread.
		assertEquals(channels, StandIn.tabNames(main));
		assertTrue(StandIn.await(() -> channels.equals(StandIn.channelNames(userId))));
	}
}
