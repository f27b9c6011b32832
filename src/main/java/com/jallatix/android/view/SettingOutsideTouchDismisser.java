/*
 * Dismisses a TextSizePopupWindow when a finger lifts above the pop_layout panel in its content
 * view; every touch event reaching the listener is consumed.
 */
package com.jallatix.android.view;

import android.view.MotionEvent;
import android.view.View;

import com.peldatec.srqb.R;

/**
 * A release above pop_layout's top dismisses the popup. Every touch is consumed.
 */
class SettingOutsideTouchDismisser implements View.OnTouchListener {
    final TextSizePopupWindow popup;

    SettingOutsideTouchDismisser(TextSizePopupWindow textSizePopupWindow) {
        this.popup = textSizePopupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // E.g. with a panel top of 250, a release at y 100 closes the popup and a release at 400
        // leaves it open.
        int height = this.popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
            this.popup.dismiss();
        }
        return true;
    }
}
