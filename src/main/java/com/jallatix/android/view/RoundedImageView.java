/*
 * Draws the image into an offscreen layer, then erases the area outside an outline path with a
 * DST_OUT paint; subclasses change only the outline by overriding buildOutline.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners. The image is drawn into a layer, then everything outside
 * the rounded outline is erased, so any drawable (resource, URI, loaded bitmap) is clipped. The
 * background is not clipped.
 */
public class RoundedImageView extends ImageView {

	/**
	 * Density-independent; at density 2 it becomes a 12 px radius.
	 */
	private static final float CORNER_RADIUS_DP = 6;

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	/** 轮廓：圆角矩形，子类可改为圆形 */
	void buildOutline(Path path, RectF bounds) {
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Without a drawable or a size there is nothing to clip, so drawing falls back to
		// ImageView.
		if (getDrawable() == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		// The background is drawn before onDraw, so the layer holds only the image and the erase
		// cannot touch it.
		int save = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		mMaskPath.reset();
		// Padding is excluded so the outline follows the content box.
		buildOutline(mMaskPath, new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom()));
		// Inverse fill covers everything outside the outline, which DST_OUT then erases.
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mMaskPath, mMaskPaint);
		canvas.restoreToCount(save);
	}
}
