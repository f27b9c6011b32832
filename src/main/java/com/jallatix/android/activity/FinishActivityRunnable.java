/*
 * Closes the activity held by a SaveSuccessRunnable and sets the push-right slide pair as its exit
 * transition.
 */
package com.jallatix.android.activity;

import com.peldatec.srqb.R;

class FinishActivityRunnable implements Runnable {
	final SaveSuccessRunnable holder;

	FinishActivityRunnable(SaveSuccessRunnable holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.activity. finish();
		// Called right after finish so the override applies to this closing transition.
		holder.activity. overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
