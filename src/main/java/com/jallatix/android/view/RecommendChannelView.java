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

/**
 * Grid that always shows all its rows and animates items shifting by one cell when an item is
 * added or removed. The row wrap logic assumes 4 columns.
 */
public class RecommendChannelView extends GridView {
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
	public void onMeasure(int paramInt1, int paramInt2) {
		// AT_MOST with a very large size makes the grid measure every row. The shift by 2 keeps
		// the size within the bits a MeasureSpec can hold.
		super.onMeasure(
				paramInt1,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}

	private int movePosition;
	String LastAnimationID;

	/**
	 * 将Item下移的动画，position是点击的Item项
	 */
	public void otherAddDeleteItemsAnimation(int paramPosiiton,
			int paramMoveCount, boolean booeanDelete) {
		
		//禁用下面的Item的点击
		ViewGroup dragViewsss = (ViewGroup) getChildAt(0);
		TextView textname = (TextView) dragViewsss
				.findViewById(R.id.text_item);
		textname.setEnabled(false);
		
		// 定义动画
		int height = dragViewsss.getHeight();
		int width = dragViewsss.getWidth();
		int animitionFinished = Math.abs(paramPosiiton - paramMoveCount - 1);
		ViewGroup target = (ViewGroup) getChildAt(paramMoveCount);
		target.setVisibility(View.INVISIBLE);
		// Offsets are in units of the item's own size: one cell plus spacing. With 150 px cells
		// and 30 px spacing this is 1.2.
		float mchx = mHorizontalSpacing / width + 1;
		float mchy = mVerticalSpacing / height + 1;
		Animation localAnimation;
		for (int i = 0; i < animitionFinished; i++) {
			float start_x;
			float start_y;
			// 判断是从下面向前，还是从上面向后
			if (booeanDelete) {
				movePosition = animitionFinished - i - 1;
				// On delete, an item in the last column moves three cells left and one row down;
				// every other item moves one cell right.
				if ((movePosition + 1) % 4 == 0) {
					start_x = -3 * mchx;
					start_y = mchy;
				} else {
					start_y = 0;
					start_x = mchx;
				}
			} else {
				movePosition = i + paramMoveCount + 1;
				
				
				if ((paramMoveCount/nColumns) == (movePosition/nColumns)) {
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
				
				
				// On insert, the loop stops before animating the item just before paramPosiiton.
				if(movePosition == paramPosiiton-1){
					return;
				}

			}
			
			ViewGroup localObject = (ViewGroup) getChildAt(movePosition);
			localAnimation = getMoveAnimation(start_x, start_y);
			localObject.startAnimation(localAnimation);
			if ((movePosition == paramPosiiton - 1) && booeanDelete == false) {
				LastAnimationID = localAnimation.toString();
			}
			if ((movePosition == paramPosiiton - 1) && booeanDelete) {
				LastAnimationID = localAnimation.toString();
			}
			localAnimation.setAnimationListener(new MoveAnimationListener(this));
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
		// Type 1 is RELATIVE_TO_SELF. Fill-after keeps each item at its moved offset once the
		// animation ends.
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(1,
				0.0F, 1, start_x, 1, 0.0F, 1, start_y);
		localTranslateAnimation.setFillAfter(true);
		localTranslateAnimation.setDuration(540);
		return localTranslateAnimation;
	}

}
