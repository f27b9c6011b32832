/*
 * Adds one full-width view to the top of the window's decor and colours it to tint the status bar;
 * whether it can be shown depends on the translucent-status flag, read once in the constructor.
 */
package com.jallatix.android.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在半透明状态栏后面放一个状态栏高度的视图，由它显示颜色。
 * The tint shows only when the window has FLAG_TRANSLUCENT_STATUS (set it before creating this).
 */
public class StatusBarTintManager {

	private final View mStatusBarTintView;
	private final boolean mStatusBarAvailable;

	public StatusBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		// Read once here; setting the flag later does not make enabling work.
		mStatusBarAvailable = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		ViewGroup decorView = (ViewGroup) win.getDecorView();
		mStatusBarTintView = new View(activity);
		// Starting height is the system status_bar_height dimension.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= 20) {
			// 与窗口实际的状态栏高度一致（内容由 fitsSystemWindows 让出同样的高度）
			mStatusBarTintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// Resizes the view to the window's actual top inset whenever insets are
					// applied.
					v.getLayoutParams().height = insets.getSystemWindowInsetTop();
					v.requestLayout();
					// Insets are returned unconsumed.
					return insets;
				}
			});
		}
		decorView.addView(mStatusBarTintView);
	}

	private static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the dimension does not exist, giving height 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int colorRes) {
		// A colour can be set while hidden and shows once enabled.
		mStatusBarTintView.setBackgroundResource(colorRes);
	}
}
