package com.jallatix.android.view;

import android.view.View;

class SingleChoiceAlertDialog$1 implements View.OnClickListener {
    final SingleChoiceDialog dialog;

    SingleChoiceAlertDialog$1(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
