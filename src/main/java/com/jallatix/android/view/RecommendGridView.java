/*
 * Animates channel moves between this grid and the my-channel GragGridView with property
 * animators: a bitmap snapshot flies through a full-screen overlay while the real cells only shift
 * by translation. Slot offsets come from a cell's size plus grid spacing, so visible cells are
 * taken to be equal in size. When nothing on screen can be animated, deleteInfo updates both
 * adapters at once.
 */
package com.jallatix.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.adapter.RecommendChannelAdapter;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.GlobalConfig;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐频道的表格（GragGridView 的兄弟）。点击的频道以快照飞到我的频道表格的下一个位置，
 * 同时本表格后面的频道各退一格；从我的频道删回来的频道插在第一个位置，原有频道各进一格。
 * 表格高度展开到全部行，由外层滚动。
 */
public class RecommendGridView extends GridView {
	private static final String TAG = "RecommendGridView";
	Context mContext;
	/** 全屏浮层，放飞行中的快照；由 setFullScreenLayout 设置 */
	RelativeLayout fullLayout;
	/** “推荐频道”标题栏，随表格一起移动（NewsChannelActivity 负责移动） */
	private RelativeLayout titleLayout;

	public RecommendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			setOnItemLongClickListener(new RecommendLongClickListener(this, ev));
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setRelativeLayout(RelativeLayout layout) {
		titleLayout = layout;
	}

	public void setFullScreenLayout(RelativeLayout layout) {
		fullLayout = layout;
	}

	/**
	 * 把 position 的频道移到 customGrid：快照从本格飞到 customGrid 的第 customCount 格
	 * （RecommendAddAnimListener），本格淡出、后面的格子各退一格，结束后从适配器删除（RecommendDeleteAnimListener）。
	 */
	public void deleteInfo(int position, int customCount, GragGridView customGrid, RecommendGridView recommendGrid) {
		// getChildAt takes an on-screen child index, so the adapter position is shifted by the
		// first visible position; an off-screen item gives null.
		View moveItem = getChildAt(position - getFirstVisiblePosition());
		View firstCustom = customGrid.getChildAt(0);
		// Animation needs the moving cell, a cell in the target grid to measure slots from, the
		// overlay and a laid-out size; a zero-sized cell would also make createBitmap throw.
		if (moveItem == null || firstCustom == null || fullLayout == null
				|| moveItem.getWidth() <= 0 || moveItem.getHeight() <= 0) {
			// 没有可做动画的界面：直接删除，并显示我的频道中新加的最后一个
			RecommendChannelAdapter adapter = (RecommendChannelAdapter) getAdapter();
			adapter.deletInfo(position);
			adapter.notifyDataSetChanged();
			// The key is (count - 1) followed by "add": with 6 items in my channels it is "5add".
			ConfigPrefs.setBoolean(mContext, customGrid.getCount() - 1 + "add", false);
			((DragAdapter) customGrid.getAdapter()).notifyDataSetChanged();
			return;
		}

		// The cell is drawn into a bitmap so a copy can fly over both grids while the real cell
		// fades in place.
		Bitmap bitmap = Bitmap.createBitmap(moveItem.getWidth(), moveItem.getHeight(), Bitmap.Config.ARGB_8888);
		moveItem.draw(new Canvas(bitmap));
		ImageView snapshot = new ImageView(mContext);
		snapshot.setImageBitmap(bitmap);
		fullLayout.addView(snapshot, new RelativeLayout.LayoutParams(moveItem.getWidth(), moveItem.getHeight()));

		// 坐标都换算到 fullLayout 中
		int[] base = new int[2];
		// Screen positions are made relative to the overlay's origin; the snapshot sits at the
		// overlay's top-left, so these differences are its translations.
		fullLayout.getLocationOnScreen(base);
		int[] from = new int[2];
		moveItem.getLocationOnScreen(from);
		int[] first = new int[2];
		firstCustom.getLocationOnScreen(first);
		// A column count below 1 is raised to 1 so the modulo and division below stay defined.
		int columns = Math.max(1, customGrid.getNumColumns());
		// With 4 columns and customCount 5 the target is column 1, row 1: one slot width right of
		// and one slot height below the first cell.
		int toX = first[0] + (customCount % columns) * (firstCustom.getWidth() + customGrid.getHorizontalSpacing());
		int toY = first[1] + (customCount / columns) * (firstCustom.getHeight() + customGrid.getVerticalSpacing());
		LogUtils.info(TAG, "推荐频道 " + position + " 移到我的频道第 " + customCount + " 个");

		AnimatorSet flight = createAnimator(snapshot, from[0] - base[0], toX - base[0], from[1] - base[1], toY - base[1]);
		flight.setInterpolator(new AccelerateDecelerateInterpolator());
		flight.setDuration(GlobalConfig.DELAY_MS);
		flight.addListener(new RecommendAddAnimListener(this, customGrid, snapshot));
		flight.start();

		List<Animator> animators = new ArrayList<Animator>();
		// Both sets use DELAY_MS, so the fade, the shift and the flight end together.
		animators.add(ObjectAnimator.ofFloat(moveItem, "alpha", 1f, 0f));
		// Every later item moves back one slot; items not on screen have no child and are skipped.
		for (int i = position + 1; i < getCount(); i++) {
			View item = getChildAt(i - getFirstVisiblePosition());
			if (item != null) {
				animators.add(createSlotAnimator(item, i, -1));
			}
		}
		AnimatorSet reorder = new AnimatorSet();
		reorder.playTogether(animators);
		reorder.setInterpolator(new AccelerateDecelerateInterpolator());
		reorder.setDuration(GlobalConfig.DELAY_MS);
		reorder.addListener(new RecommendDeleteAnimListener(this, position));
		reorder.start();
	}

	/**
	 * 为插在第一个位置的频道让位：前 position 个格子各进一格，结束后恢复可点击（RecommendAnimEndListener）。
	 * position 为表格现有的个数。
	 */
	public void addInfo(int position) {
		List<Animator> animators = new ArrayList<Animator>();
		// Items 0 to position - 1 each advance one slot, freeing the first slot.
		for (int i = 0; i < position; i++) {
			View item = getChildAt(i - getFirstVisiblePosition());
			if (item != null) {
				animators.add(createSlotAnimator(item, i, 1));
			}
		}
		// With nothing visible to move it returns without starting an animation, so
		// RecommendAnimEndListener does not run.
		if (animators.isEmpty()) {
			return;
		}
		AnimatorSet shift = new AnimatorSet();
		shift.playTogether(animators);
		shift.setInterpolator(new AccelerateDecelerateInterpolator());
		shift.setDuration(GlobalConfig.DELAY_MS);
		shift.addListener(new RecommendAnimEndListener(this));
		shift.start();
	}

	/**
	 * 第 index 格移动一格：step 为 1 时前进（行末的格子换到下一行行首），为 -1 时后退（行首的格子换到上一行行末）。
	 */
	private Animator createSlotAnimator(View item, int index, int step) {
		int columns = Math.max(1, getNumColumns());
		int slotWidth = item.getWidth() + getHorizontalSpacing();
		int slotHeight = item.getHeight() + getVerticalSpacing();
		// Handles row wrap: with 4 columns, index 3 stepping to 4 moves 3 slots left and 1 row
		// down; index 4 stepping back to 3 moves 3 slots right and 1 row up.
		int target = index + step;
		float x = (target % columns - index % columns) * slotWidth;
		float y = (target / columns - index / columns) * slotHeight;
		return createAnimator(item, 0, x, 0, y);
	}

	/**
	 * x and xx are the start and end translationX, y and yy the start and end translationY.
	 */
	private AnimatorSet createAnimator(View item, float x, float xx, float y, float yy) {
		ObjectAnimator objectX = ObjectAnimator.ofFloat(item, "translationX", x, xx);
		ObjectAnimator objectY = ObjectAnimator.ofFloat(item, "translationY", y, yy);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectX, objectY);
		return animatorSet;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部行，不在表格内滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
