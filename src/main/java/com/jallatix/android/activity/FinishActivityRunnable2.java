/*
 * Closes the login screen after a successful phone login, calling finish on the callback's
 * RegisterActivity and then applying the push-right slide animation.
 */
package com.jallatix.android.activity;

import com.peldatec.srqb.R;

class FinishActivityRunnable2 implements Runnable {
	final PhoneLoginCallback parent;

	FinishActivityRunnable2(PhoneLoginCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.finish();
        parent.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
