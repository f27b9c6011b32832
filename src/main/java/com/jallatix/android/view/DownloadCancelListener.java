/*
 * Cancel button of the download dialog: closes the dialog and raises the UpdateManager's cancelled
 * flag, which this listener never clears.
 */
package com.jallatix.android.view;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    DownloadCancelListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        manager.cancelled = true;
    }
}
