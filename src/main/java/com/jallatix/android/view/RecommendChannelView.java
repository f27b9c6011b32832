/*
 * GridView of channel items that animates the items shifting one cell when an item is inserted or
 * removed. otherAddDeleteItemsAnimation works out each item's offset, in units of one cell plus
 * spacing, and gets the animation from getMoveAnimation.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.utils.ChannelGridUtils;

public class RecommendChannelView extends GridView {
	/**
	 * Spacing starts in dp and init converts it with ChannelGridUtils.dip2px; the offset math uses
	 * these values.
	 */
	private float mHorizontalSpacing = 15;
	private float mVerticalSpacing = 15;
	private int nColumns = 4;
	private static final String TAG = "OtherGridView";

	public RecommendChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		mHorizontalSpacing = ChannelGridUtils.dip2px(context,
				mHorizontalSpacing);
		mVerticalSpacing = ChannelGridUtils.dip2px(context, mVerticalSpacing);
	}

	/**
	 * 设置GridView不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size the measure spec's size bits hold, so AT_MOST
		// lets every row be laid out.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}

	private int movePosition;
	String LastAnimationID;

	/**
	 * 将Item下移的动画，position是点击的Item项
	 */
	public void otherAddDeleteItemsAnimation(int position,
			int moveCount, boolean isDelete) {
		
		//禁用下面的Item的点击
		ViewGroup firstView = (ViewGroup) getChildAt(0);
		TextView textname = (TextView) firstView
				.findViewById(R.id.text_item);
		textname.setEnabled(false);
		
		// 定义动画
		int height = firstView.getHeight();
		int width = firstView.getWidth();
		// The number of items to animate: a position of 8 with a moveCount of 2 gives 5.
		int animitionFinished = Math.abs(position - moveCount - 1);
		ViewGroup target = (ViewGroup) getChildAt(moveCount);
		target.setVisibility(View.INVISIBLE);
		// Cell step in item widths: a 200-pixel item with 30 pixels of spacing gives 1.15.
		float mchx = mHorizontalSpacing / width + 1;
		float mchy = mVerticalSpacing / height + 1;
		Animation animation;
		for (int i = 0; i < animitionFinished; i++) {
			float start_x;
			float start_y;
			// 判断是从下面向前，还是从上面向后
			if (isDelete) {
				movePosition = animitionFinished - i - 1;
				// On delete, items run from the end down to 0; an item in the last column wraps to
				// column 0 of the next row, and the others shift right one cell.
				if ((movePosition + 1) % 4 == 0) {
					start_x = -3 * mchx;
					start_y = mchy;
				} else {
					start_y = 0;
					start_x = mchx;
				}
			} else {
				movePosition = i + moveCount + 1;
				
				
				// On insert, items after moveCount in its row shift left; an item in column 0
				// moves right 3 cells and up a row to the end of the row above.
				if ((moveCount/nColumns) == (movePosition/nColumns)) {
					//第一行的
					start_x = -mchx;
					start_y = 0;
				} else if (movePosition % 4 == 0) {
					// 选择第二行的第一个，右移是3倍的x轴宽度
					start_x = 4 * mchx-mchx;
					start_y = -mchy;
					
				
				} else {
					start_y = 0;
					start_x = -mchx;
				}
				
				
				// On insert, the loop stops before animating the item just before position.
				if(movePosition == position-1){
					return;
				}

			}
			
			ViewGroup moveView = (ViewGroup) getChildAt(movePosition);
			animation = getMoveAnimation(start_x, start_y);
			moveView.startAnimation(animation);
			if ((movePosition == position - 1) && isDelete == false) {
				// Keeps the string form of the animation for the item just before position.
				LastAnimationID = animation.toString();
			}
			if ((movePosition == position - 1) && isDelete) {
				LastAnimationID = animation.toString();
			}
			animation.setAnimationListener(new MoveAnimationListener(this));
		}
	}

	/**
	 * 获取移动动画
	 * 
	 * @param start_x
	 *            x方向移动的距离（相对自身宽度）
	 * @param start_y
	 *            y方向移动的距离（相对自身高度）
	 */
	public Animation getMoveAnimation(float start_x, float start_y) {
		// Offsets are relative to the item itself. Fill-after keeps each item at its moved offset once the
		// animation ends.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, start_x, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, start_y);
		animation.setFillAfter(true);
		animation.setDuration(540);
		return animation;
	}

}
