/*
 * Turns radio-group selections into a gender code on the owning AccountManagementActivity. The
 * male radio stores "1" and the female radio stores "2". Any other checked id leaves
 * originalGender unchanged.
 */
package com.jallatix.android.activity;

import android.widget.RadioGroup;

import com.jallatix.android.utils.LogUtils;

class AccountTypeListener implements RadioGroup.OnCheckedChangeListener {
	final AccountManagementActivity mGroupListener;
	
	AccountTypeListener(AccountManagementActivity listener){
		mGroupListener =listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == mGroupListener.maleRadio.getId()) {
			mGroupListener.originalGender = "1";
			LogUtils.i("AccountManagementActivity", mGroupListener.originalGender);
		} else if (checkedId == mGroupListener.femaleRadio.getId()) {
			mGroupListener.originalGender = "2";
			LogUtils.i("AccountManagementActivity", mGroupListener.originalGender);
		}
	}
}
