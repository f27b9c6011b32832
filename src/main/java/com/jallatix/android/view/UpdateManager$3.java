package com.jallatix.android.view;

import android.content.DialogInterface;

class UpdateManager$3 implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    UpdateManager$3(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
