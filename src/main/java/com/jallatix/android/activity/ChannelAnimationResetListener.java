/*
 * When the observed animation ends, resets the activity's recommendLayout and then
 * recommendTitleLayout to translationY 0, each by starting and at once cancelling a zero-duration
 * animator.
 */
package com.jallatix.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class ChannelAnimationResetListener extends AnimatorListenerAdapter {
	final NewsChannelActivity activity;

	ChannelAnimationResetListener(NewsChannelActivity newsChannelActivity) {
		this.activity = newsChannelActivity;
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		ObjectAnimator layoutAnimator = ObjectAnimator.ofFloat(
				activity. recommendLayout, "translationY", new float[] { 0.0F,
						0.0F });
		// Duration 0 makes start apply the end value 0 at once, so the cancel that follows cannot
		// leave the view partway.
		layoutAnimator.setDuration(0);
		layoutAnimator.start();
		layoutAnimator.cancel();
		ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(
				activity. recommendTitleLayout, "translationY", new float[] {
						0.0F, 0.0F });
		titleAnimator.setDuration(0);
		titleAnimator.start();
		titleAnimator.cancel();
		super.onAnimationEnd(arg0);
	}
}
