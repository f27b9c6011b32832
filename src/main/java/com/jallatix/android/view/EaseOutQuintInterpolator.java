/*
 * Ease-out quintic curve: computes (t-1)^5 + 1, so progress 0 maps to 0, 1 maps to 1, and 0.5 maps
 * to 0.96875, moving fast at first and slowing near the end.
 */
package com.jallatix.android.view;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
    EaseOutQuintInterpolator() {
    }

    //getInterpolation: 表示动画执行的进度，0到1
    public float getInterpolation(float t) {
        t -= 1.0F;
        return t * (t * t * t * t) + 1.0F;
    }
}
