/*
 * Click handler that only dismisses the SingleChoiceDialog it was created for.
 */
package com.jallatix.android.view;

import android.view.View;

class SingleChoiceDismissListener implements View.OnClickListener {
    final SingleChoiceDialog dialog;

    SingleChoiceDismissListener(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
