/*
 * A grid whose cells can be dragged to a new place and whose removed cell is animated away, with
 * all touch handling active only while GlobalConfig.debugEnabled is true. While isDrag is set, a
 * press outside the cell's delete icon snapshots the cell into a WindowManager overlay and hides
 * it. onTouchEvent then moves the overlay with the finger, slides the cells in between through
 * OnMove, and on release removes the overlay and has the adapter show the item again.
 * DeleteAnimation flies a snapshot of a cell onto the full-screen layout while animateReorder
 * shifts the later cells back one slot.
 */
package com.jallatix.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.activity.NewsChannelActivity;
import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.utils.DensityUtils;
import com.jallatix.android.utils.GlobalConfig;
import com.jallatix.android.utils.ListViewUtils;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GragGridView extends GridView {
	private static final String TAG = "GragGridView";
	private Context mContext;
	/**
	 * Where the current press started, in the grid's own coordinates.
	 */
	public int downX, downY;
	public int windowX, windowY;
	public int dragPosition;
	/**
	 * Position where the drag began; OnMove measures every shift from here.
	 */
	int startPosition;
	int dropPosition;
	int itemHeight;
	int itemWidth;
	/**
	 * Offset of the finger inside the dragged cell, subtracted from raw coordinates so the overlay
	 * keeps the finger at the same spot on the snapshot.
	 */
	int win_view_x;
	int win_view_y;
	int dragOffsetX;
	int dragOffsetY;

	int itemTotalCount;
	int nColumns;
	/**
	 * Rows needed for all items, rounded up: 10 items in 4 columns give 2 rows with remainder 2,
	 * so 3 rows.
	 */
	int nRows;
	int Remainder;
	public boolean isDrag = false;

	private Vibrator mVibrator;// 震动器
	private DragAdapter adapter;// 自定义适配器
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	private View dragImageView = null;// 被拖拽项的镜像
	ViewGroup dragItemView = null;// 当前元素
	RelativeLayout fullLayout;
	/**
	 * Holds the toString of the animation that moves the cell at dropPosition.
	 */
	String LastAnimationID;
	private RelativeLayout rootLayout;
	private int holdPosition;// 换位的位置
	/**
	 * OnMove runs only while this is false; each drag start resets it.
	 */
	boolean isMoving = false;
	/**
	 * The overlay is this many times the snapshot size: a 200x100 bitmap shows as 220x110.
	 */
	private double dragScale = 1.1;
	private int mLayHeight;
	/**
	 * Given in dp here and converted to pixels in place by init.
	 */
	private int mHorizontalSpacing = 8;
	private int mVerticalSpacing = 10;
	private boolean isOnTouch = false;

	public GragGridView(Context context) {
		super(context);
		// Column count is fixed at four; the shift math in OnMove, animateReorder and
		// createTranslationAnim assumes the grid really has this many columns.
		nColumns = 4;
		init(context);
	}

	public GragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nColumns = 4;
		init(context);
	}

	public GragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		nColumns = 4;
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		mVibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
		// Converts the spacings in place, so a second call to init would convert them twice.
		mHorizontalSpacing = DensityUtils.dip2px(context, mHorizontalSpacing);
		mVerticalSpacing = DensityUtils.dip2px(context, mVerticalSpacing);
		adapter = (DragAdapter) getAdapter();
	}

	public void setIsTouch(boolean tt) {
		isOnTouch = tt;
	}

	private int getStatusBarHeight() {
		int result = 0;
		// Reads the platform status bar dimension; if it is not found the height is 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		int left = location[0];
		// Moves the screen top up by the status bar and NewsChannelActivity.itemSpacing so it can
		// be compared with the event's view-local y; points on an edge count as inside.
		int top = location[1] - getStatusBarHeight() - NewsChannelActivity.itemSpacing;
		int right = left + view.getWidth();
		int bottom = top + view.getHeight();
		if (x < left || x > right || y < top || y > bottom) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        
		if (GlobalConfig.debugEnabled == false) {
		} else {

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = (int) ev.getX();
				downY = (int) ev.getY();

				windowX = (int) ev.getX();
				windowY = (int) ev.getY();

				int position = pointToPosition(downX, downY);
				if (position != AdapterView.INVALID_POSITION) {
					int firstPositin = this.getFirstVisiblePosition();
					// Child views exist only for visible cells, so the adapter position minus the
					// first visible position gives the child index.
					View item = getChildAt(position - firstPositin);
					ImageView mImageView = (ImageView) item.findViewById(R.id.delet_iv);

					if (isDrag) {
						// In drag mode a press on the delete icon only logs and is left to the
						// normal handling.
						if (inRangeOfView(mImageView, ev)) {
							LogUtils.info("DragGrid------------>>>>>>>>>", "已点击");
						} else {
							downX = (int) ev.getX();
							downY = (int) ev.getY();
							isDrag = true;
							dragPosition = startPosition = pointToPosition(downX, downY);
							if (dragPosition != AdapterView.INVALID_POSITION) {
								ViewGroup dragItem = (ViewGroup) getChildAt(dragPosition - firstPositin);
								TextView name = (TextView) dragItem.findViewById(R.id.name_tv);
								name.setSelected(true);
								name.setEnabled(false);
								itemHeight = dragItem.getHeight();
								itemWidth = dragItem.getWidth();
								itemTotalCount = this.getCount();
								nRows = itemTotalCount / nColumns;
								Remainder = itemTotalCount % nColumns;
								if (Remainder != 0) {
									nRows += 1;
								}
								// Position 0 is fixed: pressing it never starts a drag.
								if (dragPosition == AdapterView.INVALID_POSITION || dragPosition == 0) {
								} else {
									win_view_x = windowX - dragItem.getLeft();
									win_view_y = windowY - dragItem.getTop();
									dragOffsetX = (int) (ev.getRawX() - downX);
									dragOffsetY = (int) (ev.getRawY() - downY);

									dragItemView = dragItem;
									// Dropping the old cache first makes the snapshot show the
									// cell as it is now, including the selected, disabled name.
									dragItemView.destroyDrawingCache();
									dragItemView.setDrawingCacheEnabled(true);
									Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
									startDrag(bm, (int) ev.getRawX(), (int) ev.getRawY());
									hideDropItem();
									dragItemView.setVisibility(View.INVISIBLE);
									isMoving = false;
									// Stops parents from taking the gesture; returning true sends
									// its later events to onTouchEvent.
									requestDisallowInterceptTouchEvent(true);
									return true;
								}

							}
						}
					} else {
						// Outside drag mode a press only installs a new long-click listener built
						// from this event.
						setOnClickListener(ev);
					}
				}
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void deleteInfo(int currentPosition, int deleteLocationX, int deleteLocationY) {
		DeleteAnimation(currentPosition, deleteLocationX, deleteLocationY);
	}

	public void setRelativeLayout(RelativeLayout layou_rl) {
		rootLayout = layou_rl;
		rootLayout.measure(0, 0);

		mLayHeight = rootLayout.getMeasuredHeight() + DensityUtils.dip2px(mContext, 20);

	}

	public void setFullScreenLayout(RelativeLayout layou_layout) {
		fullLayout = layou_layout;

	}

	public void DeleteAnimation(int moveViewPosition, int doal_x, int doal_y) {
		// Index of the last item, used as the end of the shifting range.
		int moveCount = this.getCount() - 1;
		// moveViewPosition is used directly as a child index here and in animateReorder.
		View moveViewItem = getChildAt(moveViewPosition);
		moveViewItem.setDrawingCacheEnabled(true);
		Bitmap moveBitmap = Bitmap.createBitmap(moveViewItem.getDrawingCache());
		moveViewItem.destroyDrawingCache();

		final ImageView iview = new ImageView(mContext);
		iview.setImageBitmap(moveBitmap);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(GlobalConfig.pageIndex / 7 , GlobalConfig.pageIndex / 7 );
		iview.setLayoutParams(param);
		AbsListView.LayoutParams fullParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		animateReorder(moveViewPosition, moveCount);

		// The snapshot is added to fullLayout, so setFullScreenLayout must be called before any
		// delete.
		fullLayout.addView(iview, fullParams);
		AnimatorSet animSet = createTranslationAnim(moveViewPosition, moveCount, moveViewItem, iview, doal_x, doal_y);

		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setDuration(GlobalConfig.DELAY_MS );

		animSet.addListener(new ItemDeleteAnimListener(this,moveViewPosition,iview));
		animSet.start();

	}
 
	
	/**
	 * Two translation animators from (x, y) to (xx, yy), played together.
	 */
	private AnimatorSet createAnimator(View item, float x, float xx, float y, float yy) {
		ObjectAnimator objectX = ObjectAnimator.ofFloat(item, "translationX", x, xx);
		ObjectAnimator objectY = ObjectAnimator.ofFloat(item, "translationY", y, yy);
		AnimatorSet AnimatorSet = new AnimatorSet();
		AnimatorSet.playTogether(objectX, objectY);
		return AnimatorSet;
	}

	/**
	 * Hides the removed cell and moves every later cell up to aimViewPosition one slot back. A
	 * cell at the start of a row wraps to the last column of the row above. With 4 columns, width
	 * 100 and spacing 8, cell 4 moves 3*100+3*8 = 324 right and one row height plus spacing up.
	 * The other cells move 108 left.
	 */
	private void animateReorder(int moveViewPosition, int aimViewPosition) {
		List<Animator> animatorList = new ArrayList<Animator>();
		View moveViewItem = getChildAt(moveViewPosition);
		moveViewItem.setVisibility(View.GONE);
		for (int i = moveViewPosition; i < aimViewPosition; i++) {
			View moveingItem = getChildAt(i + 1);

			if ((i + 1) % nColumns == 0) {
				int width = moveingItem.getWidth() * (nColumns - 1) + mHorizontalSpacing * (nColumns - 1);
				float height = -(moveingItem.getHeight() + mVerticalSpacing);
				float x = 0;
				float y = 0;

				AnimatorSet animSet = createAnimator(moveingItem, x, width, y, height);
				animatorList.add(animSet);
				LogUtils.info(TAG, "最后的 item动画 width:" + width);

			} else {
				float width = -(moveingItem.getWidth() + mHorizontalSpacing);
				float height = 0;
				AnimatorSet animSet = createAnimator(moveingItem, 0, width, 0, height);
				animatorList.add(animSet);
				LogUtils.info(TAG, "最后的 item动画 width:" + moveingItem.getWidth());
			}
		}

		AnimatorSet objAnimatorSet = new AnimatorSet();
		objAnimatorSet.playTogether(animatorList);
		objAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		objAnimatorSet.setDuration(GlobalConfig.DELAY_MS );
		objAnimatorSet.addListener(new GridDragEndAnimListener(this));
		objAnimatorSet.start();

	}

	private AnimatorSet createTranslationAnim(int moveViewPosition, int aimViewPosition, View moveViewItem, ImageView itemImage, int x, int y) {
		int[] location = { 0, 0 };
		moveViewItem.getLocationOnScreen(location);
		int doal_x = location[0];
		// Start point is the removed cell's screen position shifted into the layout's coordinates;
		// the end y gets the same shift.
		int doal_y = location[1] - getStatusBarHeight() - NewsChannelActivity.itemSpacing - mVerticalSpacing;
		int delay_y = y - getStatusBarHeight() - NewsChannelActivity.itemSpacing - mVerticalSpacing+1;
		LogUtils.info(TAG, "dely:" + y + "--------------------------mVerticalSpacing:" + mVerticalSpacing);
		// When the last index is a multiple of the column count, that item sits alone in its row,
		// which empties after removal, so the target rises one row. For example, 9 items give
		// index 8 with 4 columns.
		if (aimViewPosition % nColumns == 0) {
			delay_y = y - getStatusBarHeight() - NewsChannelActivity.itemSpacing - mVerticalSpacing - moveViewItem.getHeight() - mVerticalSpacing+1;
		}
	
		ObjectAnimator objectX = ObjectAnimator.ofFloat(itemImage, "translationX", doal_x, x);
		ObjectAnimator objectY = ObjectAnimator.ofFloat(itemImage, "translationY", doal_y, delay_y);
			

		AnimatorSet AnimatorSet = new AnimatorSet();
		AnimatorSet.playTogether(objectX, objectY);
		return AnimatorSet;

	}

	/**
	 * 触摸事件
	 */
	public boolean onTouchEvent(MotionEvent ev) {

		if (GlobalConfig.debugEnabled == false) {
		} else {
			// Moves are handled only while an overlay exists for a draggable cell.
			if (dragImageView == null || dragPosition == AdapterView.INVALID_POSITION || dragPosition == 0) {
			} else {
				int x = (int) ev.getX();
				int y = (int) ev.getY();

				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) ev.getX();
					windowX = (int) ev.getX();
					downY = (int) ev.getY();
					windowY = (int) ev.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					// Overlay follows raw screen coordinates, while OnMove works on grid-local
					// ones.
					onDrag(x, y, (int) ev.getRawX(), (int) ev.getRawY());

					if (!isMoving) {
						OnMove(x, y);
					}

					int tempPosition = pointToPosition(x, y);
					if (tempPosition != AdapterView.INVALID_POSITION) {
					}

					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					// The overlay is removed first, then onDrop shows the hidden item again; only
					// after that are drag mode and the parents' intercepting released.
					stopDrag();
					onDrop(x, y);

					LogUtils.info(TAG, "Hand UP ---------------------------------------------------");
					isDrag = false;
					requestDisallowInterceptTouchEvent(false);

					break;
				}
			}
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Ends any drag and turns the adapter's delete mode off before redrawing.
	 */
	public void refresh() {
		stopDrag();
		isDrag = false;
		DragAdapter mAdapter = (DragAdapter) getAdapter();
		if (mAdapter != null) {
			mAdapter.setisDelete(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onDrag(int x, int y, int tx, int ty) {

		if (dragImageView == null) {
			return;
		}

		windowParams.alpha = 1.0f;
		// Overlay origin is the raw touch minus the in-cell offset: raw x 500 with offset 30
		// places it at 470.
		windowParams.x = tx - win_view_x;
		windowParams.y = ty - win_view_y;
		windowManager.updateViewLayout(dragImageView, windowParams); // 更新镜像的位置
	}

	private void onDrop(int x, int y) {
		// dropPosition becomes INVALID_POSITION if the finger lifts outside every cell.
		int tempPosition = pointToPosition(x, y);
		dropPosition = tempPosition;
		final DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();
	}

	public void setOnClickListener(MotionEvent ee) {
		// Each call replaces the grid's long-click listener with one that holds this event.
		setOnItemLongClickListener(new GragGridLongClickListener(this, ee));
	}

	/**
	 * 拖动item
	 */
	public void startDrag(Bitmap bm, int tx, int ty) {
		// Removes any earlier overlay so only one exists at a time.
		stopDrag();
		if (dragPosition != 0) {
			windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.TOP | Gravity.LEFT;
			windowParams.x = tx - win_view_x;
			windowParams.y = ty - win_view_y;

			windowParams.width = (int) (dragScale * bm.getWidth());
			windowParams.height = (int) (dragScale * bm.getHeight());

			// Not focusable or touchable, so touches keep reaching the grid; layout in screen
			// makes x and y raw screen coordinates.
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			windowParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
			windowParams.windowAnimations = 0;

			ImageView iv = new ImageView(getContext());
			iv.setImageBitmap(bm);
			// Kept so stopDrag can remove the same overlay.
			windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);// "window"
			windowManager.addView(iv, windowParams);
			dragImageView = iv;

		}
	}

	/**
	 * 移除拖动item
	 */
	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}
	
 
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size MeasureSpec can carry, under AT_MOST, lets the grid take the height of
		// all its rows instead of scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		 
		int measureHeight = ListViewUtils.getListViewHeightBasedOnChildren(this);
		LogUtils.info(TAG, "expandSpec------------------------------------:" + expandSpec);
		LogUtils.info(TAG, "measureHeight------------------------------------:" + measureHeight);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

	
  

	final void hideDropItem() {
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setShowDropItem(false);
	}

	public Animation getMoveAnimation(float toXValue, float toYValue) {
		// Values are in multiples of the cell's own size, so 1.0 moves one cell width; fillAfter
		// keeps the cell there after the 300 ms run.
		TranslateAnimation tranAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toYValue);
		tranAnim.setFillAfter(true);
		tranAnim.setDuration(300);
		return tranAnim;
	}

	public void OnMove(int x, int y) {
		int tempPosition = pointToPosition(x, y);

		LogUtils.info("GragGridView", "当前的Positond : " + tempPosition);
		// Ignores points off the grid, on fixed position 0 and on the dragged cell itself.
		if (tempPosition > getCount() - 1 ||
				tempPosition <= 0 ||
				tempPosition == AdapterView.INVALID_POSITION
				|| tempPosition == dragPosition) {

		} else {
			dropPosition = tempPosition;

			// Resets to the start so the offset always counts from where the drag began.
			if (dragPosition != startPosition) {
				dragPosition = startPosition;
			}

			int dragOffSet = 0;// 偏移
			if (dragPosition == startPosition || dragPosition != dropPosition) {
				dragOffSet = dropPosition - dragPosition;
			}

			if (dragOffSet != 0) {
				int dragCount = Math.abs(dragOffSet);
				if (tempPosition != dragPosition && dragPosition != 0) {
					ViewGroup dragGroup = (ViewGroup) getChildAt(dragPosition);
					dragGroup.setVisibility(View.INVISIBLE);
					float x_vlaue = 0;
					float y_vlaue = 0;
					// One cell plus one gap, in cell widths: spacing 8 and width 100 give 1.08.
					x_vlaue = (float) mHorizontalSpacing / itemWidth;
					x_vlaue = 1 + x_vlaue;

					LogUtils.info(TAG, "x_vlaue ________" + x_vlaue);

					y_vlaue = (float) mVerticalSpacing / itemHeight;
					y_vlaue = 1 + y_vlaue;

					LogUtils.info(TAG, "y_vlaue ________" + y_vlaue);

					for (int i = 0; i < dragCount; i++) {
						float yChange = 0;
						float xChange = 0;

						// Dragging forward shifts each cell after the start back one slot. A cell
						// in column 0 wraps to the last column of the row above: with 4 columns
						// xChange is 3*1.08 = 3.24 and yChange is minus one row.
						if (dragOffSet > 0) {

							holdPosition = dragPosition + i + 1;

							if (dragPosition / nColumns == holdPosition / nColumns) {
								// 如果是排在同一行

								yChange = 0;
								xChange = -x_vlaue;
							} else {
								if (holdPosition % nColumns == 0) {
									xChange = (nColumns - 1) * x_vlaue;
									yChange = -y_vlaue;

								} else {
									yChange = 0;
									xChange = -x_vlaue;

								}
							}

						} else {

							// Dragging backward mirrors this: cells in the last column wrap down
							// to column 0 of the next row.
							holdPosition = dragPosition - i - 1;

							if (dragPosition / nColumns == holdPosition / nColumns) {
								// 如果是排在同一行

								yChange = 0;
								xChange = x_vlaue;
							} else {

								if ((holdPosition + 1) % nColumns == 0) {
									xChange = -(nColumns - 1) * x_vlaue;
									yChange = y_vlaue;

								} else {
									yChange = 0;
									xChange = x_vlaue;
								}

							}

						}

						ViewGroup moveGroup = (ViewGroup) getChildAt(holdPosition);
						Animation moveAnimation = getMoveAnimation(xChange, yChange);
						moveGroup.startAnimation(moveAnimation);
						if (holdPosition == dropPosition) {
							LastAnimationID = moveAnimation.toString();
						}
						// Each listener gets the hovered position for when its animation ends.
						moveAnimation.setAnimationListener(new GridSwapAnimListener(this, tempPosition));

					}

				}

			}
		}
	}
}
