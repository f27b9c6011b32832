/*
 * Later button of the update prompt: closes the prompt and takes no further action.
 */
package com.jallatix.android.view;

import android.content.DialogInterface;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    UpdateLaterListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
