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
		ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(
				activity. recommendLayout, "translationY", new float[] { 0.0F,
						0.0F });
		localObjectAnimator1.setDuration(0);
		localObjectAnimator1.start();
		localObjectAnimator1.cancel();
		ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(
				activity. recommendTitleLayout, "translationY", new float[] {
						0.0F, 0.0F });
		localObjectAnimator2.setDuration(0);
		localObjectAnimator2.start();
		localObjectAnimator2.cancel();
		super.onAnimationEnd(arg0);
	}
}
