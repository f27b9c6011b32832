/*
 * Turns a ListView into a list that reports pull-down refreshes and bottom-of-list page loads to
 * an OnXListViewListener. Finger moves at the top change the header container's height by the move
 * divided by OFFSET_RADIO. On release, a container taller than mHeaderViewHeight starts a refresh,
 * and a Scroller, applied in computeScroll, springs it back to the content height while refreshing
 * or to zero otherwise. A load starts from a footer click, or when scrolling goes idle after an
 * upward finger move with the last row shown. mPullRefreshing and mPullLoading track the running
 * operations inside the view until stopRefresh or stopLoadMore ends them.
 */
package com.jallatix.swipe.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.jallatix.android.utils.LogUtils;

/**
 * ListView with a pull-down header that asks for a refresh and an XListViewFooter that asks for the
 * next page. The header is the first header view (position 0), built in code: a container whose
 * height follows the finger, holding a content view of fixed height (mHeaderViewContent).
 * Listeners get isOnRefreshing / isOnLoading as the argument; they set it through
 * setOnRefreshState / setOnLoadMoreState, and stopRefresh / stopLoadMore clear it a little later.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "XListView";
	/**
	 * Used both for the spring-back animation and as the delay before the running flags are
	 * cleared, so the two end together.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Divisor from finger distance to header growth: a 36 px move adds 20 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Converted with the display density: at density 2 the content is 120 px tall.
	 */
	private static final int HEADER_HEIGHT_DP = 60;

	/**
	 * These states only choose the hint text and whether the progress bar shows.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	Context context;

	// 头部：高度可变的容器，里面是固定高度的内容
	private LinearLayout mHeaderContainer;
	View mHeaderViewContent;
	/**
	 * Threshold for the release-to-refresh state and the height held while refreshing; it stays at
	 * Java's default 0 until something assigns it.
	 */
	int mHeaderViewHeight;
	private TextView mHintView;
	private TextView mTimeView;
	private ProgressBar mProgressBar;

	public XListViewFooter mFooterView;

	/**
	 * Changed here only by setOnRefreshState and setOnLoadMoreState; they are handed to the
	 * listener and never gate anything in this class.
	 */
	boolean isOnRefreshing;
	boolean isOnLoading;

	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh or setOnRefreshState(true) until stopRefresh; while set, the header
	 * is held at content height and its hint text is not updated by dragging.
	 */
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Makes sure mFooterView is added only once, however often setAdapter runs.
	 */
	private boolean mIsFooterReady;
	private boolean mCanScroll = true;

	/**
	 * -1 means no gesture is in progress; it is reset on every release or cancel.
	 */
	private float mLastY = -1;
	private float mDownY;
	/**
	 * Set on release when the finger ended above where it went down; onScrollStateChanged consumes
	 * it.
	 */
	private boolean mScrollUp;
	private Scroller mScroller;
	private OnXListViewListener mListViewListener;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		this.context = context;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list is its own scroll listener; setOnScrollListener is not overridden here, so a
		// caller who sets another listener replaces this one and scroll-triggered loading stops.
		super.setOnScrollListener(this);
		setOverScrollMode(OVER_SCROLL_NEVER);

		// Pixels per dp, used for the text padding and the header content height.
		float density = context.getResources().getDisplayMetrics().density;
		// The list measures a header of height 0 as wrap_content, so the height that follows the
		// finger is set on a container inside the header view.
		LinearLayout headerView = new LinearLayout(context);
		mHeaderContainer = new LinearLayout(context);
		// Pinning the content to the bottom makes a short container show the content's lower part
		// first, revealing it from the bottom up during a pull.
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// Starting height 0 hides the header until the first pull.
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		content.addView(mProgressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding((int) (10 * density), 0, 0, 0);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.GRAY);
		mTimeView = new TextView(context);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setTextSize(12);
		mTimeView.setVisibility(View.GONE);
		texts.addView(mHintView);
		texts.addView(mTimeView);
		content.addView(texts);
		// 固定高度，容器变矮时也按原高度测量，HeaderHeightListener 读到的才是完整高度
		mHeaderContainer.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (HEADER_HEIGHT_DP * density)));
		mHeaderViewContent = content;
		setHeaderState(STATE_NORMAL);
		// Added before any adapter, so the header is position 0 and getFirstVisiblePosition() == 0
		// means the header is at the top.
		addHeaderView(headerView);
		getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));

		// Created here but added to the list only in setAdapter.
		mFooterView = new XListViewFooter(context);
		// 默认不显示加载更多，调用 setPullLoadEnable(true) 后显示
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the adapter is wrapped together with the header and
			// footer views.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
		// Short content gets one blank filler footer, and only while none has been added.
		if (adapter != null && adapter.getCount() > 0 && getFooterViewsCount() == 1) {
			postDelayed(new FillFooterRunnable(this), 50);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the content laid out at full height; with pull refresh
		// off, touch moves no longer change the header.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling forgets any load in progress and puts the footer back to its normal state.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click loads at once, without the scroll-position checks of
					// onScrollStateChanged.
					startLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(OnXListViewListener l) {
		mListViewListener = l;
	}

	public void setRefreshTime(String time) {
		// Null and empty both hide the time line.
		if (TextUtils.isEmpty(time)) {
			mTimeView.setVisibility(View.GONE);
		} else {
			mTimeView.setText("最近更新：" + time);
			mTimeView.setVisibility(View.VISIBLE);
		}
	}

	public void setFootViewText(String text) {
		mFooterView.setFootViewText(text);
	}

	/** false 时列表不滚动也不能下拉，点击仍然有效 */
	public void setListViewCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	/** 设置为"刷新中"，显示刷新状态 */
	public void setOnRefreshState(boolean refreshing) {
		// Passing false only clears the flag; the header stays as it is until stopRefresh.
		isOnRefreshing = refreshing;
		if (refreshing) {
			// This does not expand the header, but it makes resetHeaderHeight stop at the content
			// height instead of closing.
			mPullRefreshing = true;
			setHeaderState(STATE_REFRESHING);
		}
	}

	/** 设置为"加载中"，底部显示进度条 */
	public void setOnLoadMoreState(boolean loading) {
		isOnLoading = loading;
		if (loading) {
			mPullLoading = true;
			mFooterView.setState(XListViewFooter.STATE_LOADING);
		}
	}

	/**
	 * 结束刷新：头部收回。isOnRefreshing is cleared once the header is back, so a pull during the
	 * spring-back is still reported as running.
	 */
	public void stopRefresh() {
		// The header collapses only if a refresh is running; the delayed flag reset is posted
		// either way.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
		postDelayed(new ResetRefreshingRunnable(this), SCROLL_DURATION);
	}

	/**
	 * 结束加载：底部恢复。The hint text is kept, so a setFootViewText made before this call stays.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.normal();
		}
		postDelayed(new ResetLoadingRunnable(this), SCROLL_DURATION);
	}

	/**
	 * Progress bar shows only in STATE_REFRESHING; every state other than READY and REFRESHING
	 * gets the pull-down hint.
	 */
	private void setHeaderState(int state) {
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintView.setText("松开刷新数据");
		} else if (state == STATE_REFRESHING) {
			mHintView.setText("正在刷新...");
		} else {
			mHintView.setText("下拉刷新");
		}
	}

	private int getVisibleHeight() {
		// Reads the layout params, not the measured height, so it returns the last value set even
		// before the next layout pass.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped so pushing up past closed stays at 0 instead of going negative.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is truncated: a 1 px finger move gives 0.55, which adds nothing, and -5.5
		// removes 5.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Strictly taller than the content means READY; equal stays NORMAL.
			setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the header at the top while it changes height, so the rows below do not scroll
		// away.
		setSelection(0);
	}

	/** 头部收回：刷新中收回到内容高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// Nothing to animate when already closed, or when refreshing and not taller than the
		// content.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// Example with a 120 px content height and a 150 px container: refreshing scrolls by -30
		// to 120, otherwise by -150 to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The Scroller only computes values; the redraw this requests reaches computeScroll, which
		// applies them.
		invalidate();
	}

	private void startRefresh() {
		// Set before the listener is called, so a listener that calls stopRefresh synchronously
		// finds a refresh to stop.
		mPullRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh(isOnRefreshing);
		} else {
			// With no listener the refresh is ended on the next message, so the header does not
			// stay in the refreshing state.
			post(new StopRefreshRunnable(this));
		}
	}

	final void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(isOnLoading);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here too because onTouchEvent may never see ACTION_DOWN when a child view
			// takes it.
			mDownY = ev.getRawY();
		}
		if (!mCanScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Not intercepting moves keeps the list from taking over the gesture; children still
			// get their events.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves are consumed without reaching super, so the list neither scrolls nor pulls the
			// header.
			return true;
		}
		// Covers a gesture whose ACTION_DOWN never reached this method, so the first delta is
		// measured from this event.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉，或头部已拉出时，头部跟随手指
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			mScrollUp = ev.getRawY() < mDownY;
			// mDownY comes from ACTION_DOWN, recorded here or in onInterceptTouchEvent.
			if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
				// Released past the content height: one refresh call per pull.
				if (ev.getAction() == MotionEvent.ACTION_UP && mEnablePullRefresh
						&& getVisibleHeight() > mHeaderViewHeight) {
					LogUtils.i(TAG, "onRefresh isOnRefreshing=" + isOnRefreshing);
					startRefresh();
				}
				// Runs after startRefresh, which has set mPullRefreshing, so a refreshing header
				// stops at the content height instead of closing.
				resetHeaderHeight();
			}
			break;
		default:
			break;
		}
		// The list always handles the event too; setSelection(0) in updateHeaderHeight keeps it
		// from scrolling the rows while the header is pulled.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// False once the animation has finished, so the header height is then left alone.
		if (mScroller.computeScrollOffset()) {
			setVisibleHeight(mScroller.getCurrY());
			// Asks for another frame so the animation keeps advancing until it ends.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上滑动停止、最后一项已显示时加载更多
		if (scrollState == SCROLL_STATE_IDLE && mScrollUp && mEnablePullLoad
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// Cleared so a later idle state without a new upward move does not load again.
			mScrollUp = false;
			LogUtils.i(TAG, "onLoadMore isOnLoading=" + isOnLoading);
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Callbacks for the two operations; both run on the thread that delivered the touch or scroll
	 * event.
	 */
	public interface OnXListViewListener {
		/** @param alreadyRunning isOnRefreshing：true 时已在刷新中 */
		void onRefresh(boolean alreadyRunning);

		/** @param alreadyRunning isOnLoading：true 时已在加载中 */
		void onLoadMore(boolean alreadyRunning);
	}
}
