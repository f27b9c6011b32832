package com.jallatix.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class ChannelAnimationCancelListener extends AnimatorListenerAdapter {
	final NewsChannelActivity activity;

	ChannelAnimationCancelListener(NewsChannelActivity newsChannelActivity) {
		this.activity = newsChannelActivity;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(
				activity. recommendLayout, "translationY", new float[] { 0.0F,
						0.0F });
		localObjectAnimator.setDuration(0);
		localObjectAnimator.start();
		ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(
				activity. recommendTitleLayout, "translationY", new float[] {
						0.0F, 0.0F });
		localObjectAnimator2.setDuration(0);
		localObjectAnimator2.start();
		localObjectAnimator2.cancel();
		localObjectAnimator.cancel();
		super.onAnimationEnd(animator);
	}
}
