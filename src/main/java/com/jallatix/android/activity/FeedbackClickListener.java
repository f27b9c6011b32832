/*
 * Handles taps on the bottom tool bar: a logged-out user is sent to the login screen, and a
 * logged-in user gets a reply popup at the bottom of the screen.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.peldatec.srqb.R;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.view.CommentPopupWindow;

class FeedbackClickListener implements View.OnClickListener {
    final PersPinglunActivity activity;

    FeedbackClickListener(PersPinglunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Login state is the "login" flag read through LoginPrefs.
        if (!LoginPrefs.getBoolean(activity.getApplicationContext(), "login")) {
            Intent intent = new Intent(activity.getApplicationContext(), SelectLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else {
            // A new popup is built on each tap and kept in activity.popupWindow, where
            // SubmitClickListener reads the typed text; activity.clickListener handles its submit
            // button.
            activity.popupWindow = new CommentPopupWindow(activity, activity.clickListener);
            activity.popupWindow.setFocusable(true);
            // Focusable plus adjust-resize lets the popup's text field take keyboard input while
            // the window resizes for the keyboard.
            activity.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            activity.popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
