package com.jallatix.android.view;

import android.view.MotionEvent;
import android.view.View;

import com.peldatec.srqb.R;

/**
 * Action 1 is ACTION_UP. Despite its name, x holds the touch's Y, so a release above pop_layout's
 * top dismisses. Every touch is consumed.
 */
class CommentOutsideTouchDismisser implements View.OnTouchListener {
    final CommentPopupWindow popup;

    CommentOutsideTouchDismisser(CommentPopupWindow popup) {
        this.popup = popup;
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
