/*
 * An EditText that draws a 2-pixel line in text1_color along its bottom edge after its normal
 * drawing.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.peldatec.srqb.R;

/**
 * 带下划线的输入框
 */
public class LineEditText extends EditText {
    private Paint mPaint;
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.text1_color));
        mPaint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing at height-1 keeps the line inside the view's bounds.
        canvas.drawLine(0, getHeight()-1, getWidth(), getHeight()-1, mPaint);
    }
}
