/*
 * Robolectric tests of XListView's pull-to-refresh and load-more callbacks, driven by synthetic
 * touch drags on a 30-row list. setUp fills the list, enables both features and installs a
 * listener that logs every call with its alreadyRunning flag. The listener marks the list busy on
 * a first call, the way the app's own listeners do. Each test then checks that a second gesture
 * while busy reports alreadyRunning as true. It also checks that after stopRefresh or stopLoadMore
 * the next gesture starts fresh again.
 */
package com.jallatix.swipe.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView list;
    /**
     * Log of listener calls in order, as "refresh <flag>" or "load <flag>".
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        List<String> rows = new ArrayList<String>();
        // 30 rows are more than fit on screen, so the end of the list is reached only by
        // scrolling.
        for (int i = 0; i < 30; i++) {
            rows.add("新闻 " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        // like the app's listeners: ignore a repeat, otherwise mark the list busy
        list.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh(boolean alreadyRunning) {
                calls.add("refresh " + alreadyRunning);
                // Marking the list busy is what makes the next gesture report alreadyRunning as
                // true.
                if (!alreadyRunning) list.setOnRefreshState(true);
            }

            @Override
            public void onLoadMore(boolean alreadyRunning) {
                calls.add("load " + alreadyRunning);
                if (!alreadyRunning) list.setOnLoadMoreState(true);
            }
        });
        activity.setContentView(list);
        // Lets the first layout run so the list has children and sizes before any drag.
        idle(100);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due, so delayed posts and
        // animations progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A slow finger drag: no fling is left after the finger rests before lifting. */
    private void drag(float fromY, float toY) {
        // Every event shares the same down time, so the list sees one gesture.
        long down = SystemClock.uptimeMillis();
        long t = down;
        list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart; from 20 to 400 each step is 38 px.
            t += 20;
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        // The 500 ms rest at the last position drops the measured speed to about zero, so the up
        // event starts no fling.
        t += 500;
        list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(50);
    }

    /**
     * A second pull while the first refresh runs reports true; after stopRefresh a pull starts a
     * new one with false.
     */
    @Test
    public void pullDownRefreshesOnceUntilStopped() {
        drag(20, 400);
        drag(20, 400);
        assertEquals(Arrays.asList("refresh false", "refresh true"), calls);

        list.stopRefresh();
        // Lets what stopRefresh started settle before the next drag.
        idle(1000);
        drag(20, 400);
        assertEquals(Arrays.asList("refresh false", "refresh true", "refresh false"), calls);
    }

    @Test
    public void scrollingToTheEndLoadsOnceUntilStopped() {
        // Upward drags until the last row is visible; the 30-drag bound keeps the loop finite if
        // it never is.
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(400, 100);
        }
        // However many drags it took, reaching the end triggered exactly one load.
        assertEquals(Arrays.asList("load false"), calls);
        drag(400, 100);
        assertEquals(Arrays.asList("load false", "load true"), calls);

        // Clears the busy state, so the next drag at the end reports false again.
        list.stopLoadMore();
        idle(1000);
        drag(400, 100);
        assertEquals(Arrays.asList("load false", "load true", "load false"), calls);
    }
}
