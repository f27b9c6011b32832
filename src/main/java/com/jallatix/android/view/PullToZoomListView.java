/*
 * Extends ListView with a header that zooms when dragged down, shifts its content with a parallax
 * effect when scrolled off the top, and has a footer that starts a load-more when dragged up at
 * the end of the list. init builds a FrameLayout header at 16:9 of the screen width and registers
 * the view as its own scroll listener. onScroll moves the header content for the parallax effect,
 * while onTouchEvent resizes the header during drags and grows the footer's bottom margin at the
 * list end. On release, ScalingRunnable shrinks the header back to its base height, and a Scroller
 * stepped in computeScroll returns the footer margin to zero. Callers end a load with
 * stopLoadMore.
 */
package com.jallatix.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.jallatix.android.utils.BoxBlur;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.view.XListViewFooter;

public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "PullToZoomListView";
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer bottom margin, in pixels, above which a release starts loading more and the footer
	 * shows STATE_READY.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Divisor applied to finger travel when growing the footer, so a 25-pixel drag adds 10 pixels
	 * of margin.
	 */
	private static final float OFFSET_RADIO = 2.5f;
	private static final Interpolator sInterpolator = new EaseOutQuintInterpolator();
	private static final int INVALID_VALUE = -1;

	private int mTotalItemCount;
	Context context;

	public PullToZoomListView(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mFooterView = new XListViewFooter(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenHeight = displayMetrics.heightPixels;
		mHeaderContainer = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		int screenWidth = displayMetrics.widthPixels;
		// 头部按16:9的比例显示
		setHeaderViewSize(screenWidth, (int) (9.0F * (screenWidth / 16.0F)));
		mShadow = new ImageView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		mShadow.setLayoutParams(layoutParams);
		mHeaderContainer.addView(mHeaderImage);
		mHeaderContainer.addView(mShadow);
		addHeaderView(mHeaderContainer);
		mScalingRunnalable = new ScalingRunnable();
		// super is called here because the public setOnScrollListener below only stores an outside
		// listener, which onScroll and onScrollStateChanged then forward to.
		super.setOnScrollListener(this);
	}

	/**
	 * Id of the pointer whose Y drives zooming; it is INVALID_VALUE outside a gesture.
	 */
	int mActivePointerId = INVALID_VALUE;

	private View mHeaderImage;
	private ImageView mShadow;
	/**
	 * Raw screen Y of the previous event, used for footer drag deltas; -1 means unset, and the
	 * next event fills it in.
	 */
	private float mLastY = -1;
	private OnLoadMoreListener mListViewListener;
	/**
	 * The zoom state: mLastMotionY is the view-relative Y of the tracked pointer, mLastScale is
	 * header height over base height, and mMaxScale is the ceiling; all are -1 until ACTION_DOWN
	 * sets them.
	 */
	float mLastMotionY = -1;
	float mLastScale = -1;
	float mMaxScale = -1;
	private ScalingRunnable mScalingRunnalable;
	boolean mIsFinished = true;
	/**
	 * Base header height, which counts as scale 1 for zooming and parallax.
	 */
	private int mHeaderHeight;
	private int mScreenHeight;
	private boolean isOnLoading;

	private static final String CACHEERROR = "CACHEERROR";
	private FrameLayout mHeaderContainer;

	private float mRawY;
	private OnScrollListener mOnScrollListener;

	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/**
	 * Records what the Scroller is animating; computeScroll acts only on SCROLLBACK_FOOTER.
	 */
	private int mScrollBack;
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private Scroller mScroller;
	private XListViewFooter mFooterView;

	/**
	 * Creates list-item layout params if the header has none yet, and stores the height as the
	 * zoom baseline.
	 */
	public void setHeaderViewSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams = mHeaderContainer.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new AbsListView.LayoutParams(width, height);
		layoutParams.width = width;
		layoutParams.height = height;
		mHeaderContainer.setLayoutParams(layoutParams);
		mHeaderHeight = height;
	}

	private ImageView mImgShow;

	/**
	 * Replaces the default image and shadow with the caller's header view; imageView is the view
	 * that setImageIndistrinTo later fills.
	 */
	public void setHeaderImageView(View headerView, ImageView imageView) {
		mHeaderContainer.removeAllViews();
		mHeaderImage = headerView;
		mImgShow = imageView;
		mHeaderContainer.addView(mHeaderImage);
		mImgShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Shows the bitmap, then replaces it with the drawable returned by BoxBlur.BoxBlurFilter and
	 * multiplies that drawable with a fixed gray to darken it.
	 */
	public void setImageIndistrinTo(Context context, Bitmap bitmap) {
		if (mImgShow != null && bitmap != null) {
			mImgShow.setImageBitmap(bitmap);
			mImgShow.setAlpha(1.0f);
			mImgShow.measure(0, 0);
			Drawable drawable = BoxBlur.BoxBlurFilter(bitmap);
			mImgShow.setImageDrawable(drawable);
			mImgShow.getDrawable().setColorFilter(Color.parseColor("#6d6d6d"), PorterDuff.Mode.MULTIPLY);
		}
	}

	private void onSecondaryPointerUp(MotionEvent event) {
		// The pointer index sits in the action's upper bits; if the active pointer is not at index
		// 0, tracking moves to the pointer at index 0.
		int i = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		if (event.getPointerId(i) == mActivePointerId && i != 0) {
			mLastMotionY = event.getY(0);
			mActivePointerId = event.getPointerId(0);
		}
	}

	/**
	 * Clears the zoom state so the next ACTION_DOWN or ACTION_MOVE starts from fresh values.
	 */
	private void reset() {
		mActivePointerId = INVALID_VALUE;
		mLastMotionY = -1f;
		mMaxScale = -1f;
		mLastScale = -1f;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// If the header was given a zero height, the laid-out height becomes the baseline instead.
		if (mHeaderHeight == 0)
			mHeaderHeight = mHeaderContainer.getHeight();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;

		// f is how far the header has scrolled off the top: with a 600-pixel header whose bottom
		// is at 400, f is 200, and the content scrolls by -130, so it lags behind the container.
		float f = mHeaderHeight - mHeaderContainer.getBottom();
		if ((f > 0.0F) && (f < mHeaderHeight)) {
			int i = (int) (0.65D * f);
			mHeaderImage.scrollTo(0, -i);
		} else if (mHeaderImage.getScrollY() != 0) {
			mHeaderImage.scrollTo(0, 0);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null)
			mOnScrollListener.onScrollStateChanged(view, scrollState);
	}

	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Seeds the raw Y on the first event of a gesture, so the first move gives a small
			// delta.
			if (mLastY == -1) {
				mLastY = event.getRawY();
			}
			Log.d("mmm", "" + (event.getAction() & MotionEvent.ACTION_MASK));
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_OUTSIDE:
				// A new touch stops any running shrink, so the drag starts from the header's
				// current height.
				if (!mScalingRunnalable.finished) {
					mScalingRunnalable.abortAnimation();
				}
				mLastMotionY = event.getY();
				mActivePointerId = event.getPointerId(0);
				// Both operands are ints, so the quotient is truncated before it becomes a float:
				// 1920 / 607 gives 3.0.
				mMaxScale = (mScreenHeight / mHeaderHeight);

				mLastScale = (mHeaderContainer.getBottom() / mHeaderHeight);
				LogUtils.i("PullToZoomListView", "--------------------------onTouchTwo(Down)-------------------------");
				mRawY = event.getRawY();
				mLastY = event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				boolean state = false;// 是否是到底部了

				int pi = event.findPointerIndex(this.mActivePointerId);
				if (pi == -1) {
					LogUtils.i(TAG, "Invalid pointerId=" + this.mActivePointerId + " in onTouchEvent");
				} else {
					if (this.mLastMotionY == -1.0F) {
						this.mLastMotionY = event.getY(pi);
					}

					// Zooming happens only while the header is fully shown at the top of the list.
					if (this.mHeaderContainer.getBottom() >= this.mHeaderHeight) {
						ViewGroup.LayoutParams layoutParams = this.mHeaderContainer.getLayoutParams();
						// The drag is damped by 4: with a base of 600, bottom 600, mLastScale 1
						// and a 120-pixel drag, (720 / 600 - 1) / 4 + 1 gives 1.05.
						float f = ((event.getY(pi) - mLastMotionY + mHeaderContainer.getBottom()) / mHeaderHeight
								- mLastScale) / 4.0F + mLastScale;

						// Pushing up on an unzoomed header restores its base height and lets
						// ListView scroll normally.
						if ((mLastScale <= 1.0D) && (f < mLastScale)) {
							layoutParams.height = this.mHeaderHeight;
							mHeaderContainer.setLayoutParams(layoutParams);
							return super.onTouchEvent(event);
						}
						// The scale is clamped to between 1 and mMaxScale, and a height that
						// reaches the screen height is not applied.
						mLastScale = Math.min(Math.max(f, 1.0F), mMaxScale);
						layoutParams.height = (int) (this.mHeaderHeight * this.mLastScale);
						if (layoutParams.height < mScreenHeight) {
							mHeaderContainer.setLayoutParams(layoutParams);
						}
						mLastMotionY = event.getY(pi);
						// Returning here consumes the move, so the list does not scroll while the
						// header is zooming.
						return true;
					}

					this.mLastMotionY = event.getY(pi);
				}
				LogUtils.i("PullToZoomListView", "--------------------------MotionEvent.ACTION_MOVE:-------------------------");
				float deltaY = event.getRawY() - mLastY;
				mLastY = event.getRawY();
				LogUtils.i("PullToZoomListView", " getLastVisiblePosition():" + getLastVisiblePosition()
						+ "  -----" + " mTotalItemCount=" + mTotalItemCount);
				// At the last item, an upward drag or a footer that is already stretched grows the
				// footer margin by the inverted, damped delta.
				if (getLastVisiblePosition() == mTotalItemCount - 1
						&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
					LogUtils.i("PullToZoomListView", "updateFooterHeight(-deltaY / OFFSET_RADIO);");
					measure(0, 0);
					int height = 0;
					for (int o = 0; o < getChildCount(); o++) {
						height += getChildAt(o).getHeight();
					}
					if (height >= getHeight() - 100) {
						state = true;
					} else {
						state = false;
					}
					if (state == true) {
						updateFooterHeight(-deltaY / OFFSET_RADIO);
					} else {
						updateFooterHeight(-deltaY / OFFSET_RADIO);

					}
				}
				break;

			case MotionEvent.ACTION_UP:
				mLastY = -1; // reset
				// Releasing at the list end starts a load past the threshold, unless a load is
				// already running, and then animates the footer back.
				if (getLastVisiblePosition() == mTotalItemCount - 1) {
					if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA && !mPullLoading) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				LogUtils.i("PullToZoomListView", "--------------------------MotionEvent.ACTION_UP:-------------------------");
				reset();
				// Every release starts the header shrink; ScalingRunnable does nothing if the
				// scale is not above 1.
				endScraling();
				break;

			case MotionEvent.ACTION_CANCEL:
				// The pointer is read before reset, and reset then clears these same fields.
				int i = event.getActionIndex();
				mLastMotionY = event.getY(i);
				mActivePointerId = event.getPointerId(i);
				reset();
				endScraling();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// After an extra pointer comes down, the Y of the tracked pointer is re-read so
				// that the next move delta stays continuous.
				onSecondaryPointerUp(event);
				int j = event.findPointerIndex(mActivePointerId);
				mLastMotionY = event.getY(j);
				break;

			}
		} catch (Exception e) {
			// Exceptions thrown while reading pointer coordinates, such as reading an index that
			// is not present, are logged here, and the event still reaches ListView below.
			LogUtils.i(CACHEERROR, "getY(paramMotionEvent)捕获异常");
		}

		return super.onTouchEvent(event);

	}

	private void endScraling() {
		if (mHeaderContainer.getBottom() >= this.mHeaderHeight) {
			LogUtils.i("TAG", "endScraling");
		}
		// The shrink runs over 250 ms from the header's current height.
		mScalingRunnalable.startAnimation(250L);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mOnScrollListener = listener;
	}

	public void setShadow(int resId) {
		this.mShadow.setBackgroundResource(resId);
	}

	/**
	 * Animates the header height from the scale at release back to 1 by reposting itself on the
	 * view's message queue until it is done.
	 */
	class ScalingRunnable implements Runnable {
		long duration;
		boolean finished = true;
		float scale;
		long startTime;

		public void abortAnimation() {
			this.finished = true;
		}

		public boolean isFinished() {
			return this.finished;
		}

		public void run() {
			if ((this.finished) || !(this.scale > 1.0D))
				return;
			// The fraction of the duration that has elapsed, measured with
			// SystemClock.currentThreadTimeMillis.
			float f1 = ((float) SystemClock.currentThreadTimeMillis() - (float) this.startTime)
					/ (float) this.duration;
			// Interpolates from scale down to 1: at scale 2 with an interpolation of 0.5, f2 is
			// 1.5.
			float f2 = this.scale - (this.scale - 1.0F) * sInterpolator.getInterpolation(f1);
			ViewGroup.LayoutParams layoutParams = PullToZoomListView.this.mHeaderContainer.getLayoutParams();
			// While f2 is above 1 the height is applied and the next frame is posted; at 1 or
			// below, finished is set and posting stops.
			if (f2 > 1.0F) {
				layoutParams.height = PullToZoomListView.this.mHeaderHeight;
				layoutParams.height = ((int) (f2 * PullToZoomListView.this.mHeaderHeight));
				PullToZoomListView.this.mHeaderContainer.setLayoutParams(layoutParams);
				PullToZoomListView.this.post(this);
				return;
			}
			this.finished = true;
		}

		public void startAnimation(long duration) {
			this.startTime = SystemClock.currentThreadTimeMillis();
			this.duration = duration;
			// The float cast keeps the fractional scale, for example 900 / 600 gives 1.5.
			this.scale = (float) PullToZoomListView.this.mHeaderContainer.getBottom() / mHeaderHeight;
			this.finished = false;
			PullToZoomListView.this.post(this);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, and before super.setAdapter, so repeated adapter changes
		// do not stack footers.
		if (!this.mIsFooterReady) {
			this.mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
		// A FooterFillRunnable is posted through a Handler on the calling thread's looper to run
		// 50 ms later.
		new Handler().postDelayed(new FooterFillRunnable(PullToZoomListView.this), 50);
	}

	/**
	 * Disabling hides the footer and removes its click; enabling clears the loading flag so that a
	 * tap or pull can start a load.
	 */
	public void setPullLoadEnable(boolean enable) {
		this.mEnablePullLoad = enable;
		if (!this.mEnablePullLoad) {
			this.mFooterView.hide(); // 隐藏
			this.mFooterView.setOnClickListener(null);
		} else {
			this.mPullLoading = false;
			this.mFooterView.show();// 显示
			this.mFooterView.setState(XListViewFooter.STATE_NORMAL); // 正常状态
			this.mFooterView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * Sets mPullLoading first, which blocks further triggers from release or click until
	 * stopLoadMore clears it.
	 */
	final void startLoadMore()
	{
		this.mPullLoading = true; // 显示XListViewFooter底部的进度条
		this.mFooterView.setState(XListViewFooter.STATE_LOADING); // 加载中状态
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(isOnLoading);
		}
	}

	public void stopLoadMore() { // 由外部控制停禁条的方法
		isOnLoading = false;
		// If no load is in progress, the footer state is left unchanged, so repeated calls have no
		// further effect.
		if (this.mPullLoading == true) { // 获取之前是底部被拉起要求加载更多的状态
			this.mPullLoading = false;
			this.mFooterView.setState(XListViewFooter.STATE_NORMAL); // 状态重置为正常
		}
	}

	public void setXListViewListener(OnLoadMoreListener listener) {
		mListViewListener = listener;
	}

	public interface OnLoadMoreListener {
		void onLoadMore(boolean isOnLoading);// 加载事件
	}

	private void updateFooterHeight(float delta) {
		// 根据传入的delaza的值对脚部的视图进行重绘
		int i = (int) delta + mFooterView.getBottomMargin();// 获取新的底部视图边高度
		if ((this.mEnablePullLoad) && (this.mPullLoading == false)) { // 如果是flag为为真并且等待的当中
			if (i > PULL_LOAD_MORE_DELTA) // 说明是加载更多的完成范围内
				this.mFooterView.setState(XListViewFooter.STATE_READY); // 准备加载状态
			else {
				this.mFooterView.setState(XListViewFooter.STATE_NORMAL); // 正常状态
			}
		}
		this.mFooterView.setBottomMargin(i); // 设置新底宽度
	}

	private void resetFooterHeight() { // 恢复的方法
		int i = this.mFooterView.getBottomMargin();
		LogUtils.i("PullToZoomListView", "resetFooterHeight:" + i);
		if (i > 0) {
			this.mScrollBack = SCROLLBACK_FOOTER;
			// Scrolls the Y value from the current margin to 0 over 400 ms; computeScroll copies
			// each step into the footer.
			this.mScroller.startScroll(0, i, 0, -i, SCROLL_DURATION); // 2大参数是原始偏移量和最终偏移量
			// 刷新绘制
			invalidate();
		}
	}

	public void computeScroll() {
		// Each frame applies the Scroller's current Y as the footer margin and requests another
		// redraw until the scroll ends.
		if (this.mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_FOOTER) {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	// 是否拦截Item的点击
	boolean canItemClick = true;
	/**
	 * The touch start point and the distance moved by the end of the gesture, used to decide
	 * whether the gesture counts as a tap.
	 */
	private float xDistance, yDistance, xLast, yLast;

	/**
	 * Reports false after any move or vertical drift, so callers can ignore item clicks that came
	 * from a drag.
	 */
	public boolean getItemOnClickEable() {
		return canItemClick;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The action is compared unmasked, so pointer-down and pointer-up events from extra
		// fingers do not change canItemClick.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			canItemClick = true;
			break;
		case MotionEvent.ACTION_MOVE:
			canItemClick = false;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			float upX = ev.getX();
			float upY = ev.getY();
			xDistance = Math.abs(upX - xLast);
			yDistance = Math.abs(upY - yLast);

			// Any vertical drift between down and up, even a fraction of a pixel, blocks item
			// clicks.
			if (yDistance > 0f) {
				canItemClick = false;
				LogUtils.i(TAG, yDistance + "=拦截");

			} else {
				canItemClick = true;
				LogUtils.i(TAG, yDistance + "=不拦截");
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

}
