// Stand-in for SlidingMenu's SlidingMenu (own small code): a FrameLayout with a behind view (the menu, behindWidth wide, left)
// and an above view (the content); toggle() slides the above view right by behindWidth or back; drag per touch mode.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int behindWidth;
    private int touchMode = TOUCHMODE_FULLSCREEN;
    private int shadowWidth;
    private Drawable shadow;
    private boolean open;
    private boolean dragging;
    private float downX, downY, startOffset;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindWidth = (int) (250 * context.getResources().getDisplayMetrics().density);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        above.setBackground(a.getDrawable(0)); // opaque content, so the menu shows only where the content slid away
        a.recycle();
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is ignored, so the menu always sits behind on the left, unlike the library, where
     * RIGHT or LEFT_RIGHT puts a menu on the right.
     */
    public void setMode(int mode) {
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void toggle() {
        slideTo(!open);
    }

    private void slideTo(boolean toOpen) {
        open = toOpen;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(above.getTranslationX(), toOpen ? behindWidth : 0).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setOffset((Float) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float x) {
        above.setTranslationX(x);
        behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    /** A horizontal drag may move the content: none in NONE; when open, either way; when closed, rightwards. */
    private boolean mayDrag(float dx, float dy) {
        if (touchMode == TOUCHMODE_NONE || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        return open || dx > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = e.getX();
            downY = e.getY();
            startOffset = above.getTranslationX();
            dragging = false;
            return open && downX >= startOffset; // while open, touches on the slid content close or drag it
        case MotionEvent.ACTION_MOVE:
            dragging = mayDrag(e.getX() - downX, e.getY() - downY);
            return dragging;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dx = e.getX() - downX;
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                dragging = mayDrag(dx, e.getY() - downY);
            }
            if (dragging) {
                setOffset(Math.max(0, Math.min(behindWidth, startOffset + dx)));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                slideTo(above.getTranslationX() > behindWidth / 2f);
            } else if (open && e.getActionMasked() == MotionEvent.ACTION_UP && downX >= startOffset) {
                slideTo(false);
            }
            dragging = false;
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && shadowWidth > 0 && behind.getVisibility() == VISIBLE) {
            int left = (int) above.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
