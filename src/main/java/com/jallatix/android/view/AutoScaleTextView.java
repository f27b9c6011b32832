package com.jallatix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.peldatec.srqb.R;

/**
 * Shrinks the text by binary search until it fits the width minus padding, never going below
 * minTextSize.
 */
public class AutoScaleTextView extends TextView {
	private Paint textPaint;// 新建一个Paint，为了得到TextView的Paint
	private float preferredTextSize;// 优先的试图大小
	private float minTextSize;// 可以达到的最小textSize，默认为10

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
		// An absent attribute falls back to 10. getDimension returns pixels, which matches the
		// COMPLEX_UNIT_PX used when the size is applied.
		minTextSize = typedArray.getDimension(0, 10);
		/*
		 * 在属性集合中index为0的索引指根据 定义属性并且在customview中使用
		 * @see android.content.res.TypedArray#getDimension(int,
		 * float)
		 */
		typedArray.recycle();// 资源回收
		preferredTextSize = getTextSize();// 得到字体大小
	}

	/**
	 * 设置最小的字体的大小
	 */
	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
	}

	/**
	 * 用二分法找出能让文字放进可用宽度的字体大小
	 * 
	 * @param text
	 * @param textWidth
	 */
	private void refitText(String text, int textWidth) {
		if (textWidth > 0 && text != null && text.length() != 0) {
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			textPaint.set(this.getPaint());// 将TextView的Paint付给新的Paint
			// A size whose text is at least availableWidth wide becomes the upper bound, otherwise
			// the lower bound; the loop stops once the bounds are within 0.5px. With bounds 40 and
			// 10 it tries 25 first. The fields are left as they are, so each call searches afresh.
			float hi = preferredTextSize;
			float lo = minTextSize;
			while ((hi - lo) > 0.5) {
				float size = (hi + lo) / 2;
				textPaint.setTextSize(size);
				if (textPaint.measureText(text) >= availableWidth) {// textPaint.measureText
																	// 计算text在paint下的宽度
					hi = size;
				} else {
					lo = size;
				}

			}
			// The lower bound is the largest size tried that fit.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		// getWidth() is 0 before layout, so nothing is fitted until onSizeChanged.
		refitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Height-only changes do not refit.
		if (width != oldWidth) {
			refitText(this.getText().toString(), width);
		}
	}

}
