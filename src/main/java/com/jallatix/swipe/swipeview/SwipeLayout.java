/*
 * Moves the surface child by translationX only: touch drags it between 0 and minus the menu width,
 * and on release it settles open or closed with a short animation. Status is read from the current
 * translation, and listeners hear only Open and Close transitions, never Middle. A GestureDetector
 * sees every event before children do, turning taps on the layout itself into clicks and item
 * clicks and reporting double taps.
 */
package com.jallatix.swipe.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单行：两个子视图，第一个是底部菜单（靠右对齐），第二个是表面。
 * Dragging the surface left slides it by up to the menu's width and reveals the menu. A tap on the
 * surface goes to this layout's click listener and, while the row is closed, to the AdapterView
 * holding the row as an item click. With a double-click listener set, single taps wait for the
 * double-tap timeout.
 */
public class SwipeLayout extends FrameLayout {

	/**
	 * Settle animation length in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 200;

	public enum Status {
		Middle, Open, Close
	}

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	public interface SwipeLayoutListener {
		void onDoubleClick(SwipeLayout layout, boolean surface);
	}

	private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
	private SwipeLayoutListener mDoubleClickListener;
	private final GestureDetector mGestureDetector;
	private final int mTouchSlop;

	/**
	 * Touch-down position and, below, the surface offset at that moment: the base of every drag.
	 */
	private float mDownX, mDownY;
	private float mStartOffset;
	private boolean mDragging;
	// true when no child took the touch, so the tap belongs to this layout
	private boolean mTouchOnSelf;
	/**
	 * Last status reported to listeners; it starts as Close, so the first report is Open.
	 */
	private Status mLastStatus = Status.Close;

	/**
	 * One instance reused as the end action of every settle animation.
	 */
	private final Runnable mDispatchStatus = new Runnable() {
		@Override
		public void run() {
			dispatchSwipeEvent();
		}
	};

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Without a double-click listener taps fire on finger up; with one they wait for
				// onSingleTapConfirmed so a double tap is not also a tap.
				if (mTouchOnSelf && mDoubleClickListener == null) {
					onTap();
				}
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mTouchOnSelf && mDoubleClickListener != null) {
					onTap();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mDoubleClickListener != null) {
					View surface = getSurfaceView();
					// Hit test against the translated surface: with bounds 0 to 300 and
					// translation -120 it covers -120 to 180, so a tap at x 200 is on the menu.
					boolean onSurface = surface != null && e.getX() >= surface.getLeft() + surface.getTranslationX()
							&& e.getX() < surface.getRight() + surface.getTranslationX();
					mDoubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
				}
				return true;
			}
		});
	}

	public void addSwipeListener(SwipeListener l) {
		mSwipeListeners.add(l);
	}

	public void setOnDoubleClickListener(SwipeLayoutListener l) {
		mDoubleClickListener = l;
	}

	private View getSurfaceView() {
		// The last child is the surface; with fewer than two children there is no surface and no
		// drag.
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
	}

	private int getDragDistance() {
		// Drag distance equals the menu's measured width.
		return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
	}

	public Status getOpenStatus() {
		View surface = getSurfaceView();
		float offset = surface == null ? 0 : surface.getTranslationX();
		// With a drag distance of 120, offset -120 is Open and -60 is Middle.
		if (offset == 0) {
			return Status.Close;
		}
		return offset <= -getDragDistance() ? Status.Open : Status.Middle;
	}

	public void open() {
		moveTo(-getDragDistance(), true);
	}

	public void close() {
		close(true);
	}

	/** 关闭，smooth 为 false 时立即关闭（列表复用行时用） */
	public void close(boolean smooth) {
		moveTo(0, smooth);
	}

	private void moveTo(float offset, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// A running animation is cancelled first so its end action cannot report a stale status
		// after this move.
		surface.animate().cancel();
		// Already at the target, or no animation wanted: the offset is set and listeners hear
		// about it before this call returns.
		if (smooth && surface.getTranslationX() != offset) {
			surface.animate().translationX(offset).setDuration(ANIMATION_DURATION).withEndAction(mDispatchStatus);
		} else {
			surface.setTranslationX(offset);
			dispatchSwipeEvent();
		}
	}

	/** Reports Open and Close once each time the row reaches them. */
	private void dispatchSwipeEvent() {
		Status status = getOpenStatus();
		// Closing an already closed row reports nothing, because repeats of the last status are
		// dropped.
		if (status == mLastStatus || status == Status.Middle) {
			return;
		}
		mLastStatus = status;
		// Copied so a listener may add listeners while being called.
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			if (status == Status.Open) {
				l.onOpen(this);
			} else {
				l.onClose(this);
			}
		}
	}

	private void onTap() {
		// Read before close(), which only starts an animation; a tap on an open row closes it and
		// skips the item click.
		boolean wasClosed = getOpenStatus() == Status.Close;
		if (!wasClosed) {
			close();
		}
		performClick();
		if (wasClosed) {
			performAdapterViewItemClick();
		}
	}

	/** 列表项点击：找到包含本行的 AdapterView，按行的位置回调 */
	private void performAdapterViewItemClick() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs to the direct child of the AdapterView, the view the list knows as the row.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			// INVALID_POSITION means the list cannot place the row, so no item click is sent.
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mTouchOnSelf = false;
		}
		// The detector sees every event, including those children consume.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A drag needs horizontal movement past the slop that beats vertical movement, and
		// leftward unless the row started open: from a closed row a rightward swipe never drags.
		return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (dx < 0 || mStartOffset < 0);
	}

	private void beginTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		View surface = getSurfaceView();
		mStartOffset = surface == null ? 0 : surface.getTranslationX();
		mDragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			beginTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Taking the gesture here sends later events to onTouchEvent instead of the child that
			// got the press.
			if (getDragDistance() > 0 && startsDrag(ev)) {
				mDragging = true;
				// Stops the list from also scrolling during the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View surface = getSurfaceView();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchOnSelf = true;
			// Claiming the down event keeps the rest of the gesture coming here.
			beginTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && getDragDistance() > 0 && startsDrag(ev)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging && surface != null) {
				surface.animate().cancel();
				float offset = mStartOffset + ev.getX() - mDownX;
				// Clamped to the menu range: with distance 120 and start -120, moving right 50
				// gives -70, and moving left 30 gives -150, held at -120.
				surface.setTranslationX(Math.max(-getDragDistance(), Math.min(0, offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// 超过一半打开，否则关闭
				if (surface != null && surface.getTranslationX() < -getDragDistance() / 2f) {
					open();
				} else {
					close();
				}
			}
			return true;
		default:
			return true;
		}
	}
}
