/*
 * Replaces the rounded-rectangle outline of RoundedImageView with a circle, reusing its
 * layer-and-erase drawing.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView drawn inside the largest circle centred in its content area (used for the avatar).
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void buildOutline(Path path, RectF bounds) {
		// Radius is half the shorter side: a 100×80 content box gives a radius of 40 centred in
		// the box.
		path.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f,
				Path.Direction.CW);
	}
}
