package com.jallatix.android.view;

import android.view.MotionEvent;
import android.view.View;

import com.peldatec.srqb.R;

/**
 * Action 1 is ACTION_UP. x holds the touch's Y, so a release above pop_layout's top dismisses the
 * popup. Every touch is consumed.
 */
class SettingOutsideTouchDismisser implements View.OnTouchListener {
    final TextSizePopupWindow popup;

    SettingOutsideTouchDismisser(TextSizePopupWindow textSizePopupWindow) {
        this.popup = textSizePopupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = this.popup.contentView.findViewById(R.id.pop_layout).getTop();
        int x = (int) event.getY();
        if (event.getAction() == 1 && x < height) {
            this.popup.dismiss();
        }
        return true;
    }
}
