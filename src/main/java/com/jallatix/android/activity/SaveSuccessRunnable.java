/*
 * Reports a successful save in AccountManagementActivity. It shows a short toast, broadcasts the
 * update.ui.pic action for any receivers of it, and posts FinishActivityRunnable to run 1.5
 * seconds later.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

class SaveSuccessRunnable implements Runnable {
    final AccountManagementActivity activity;

    SaveSuccessRunnable(AccountManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction("update.ui.pic");
        this.activity.sendBroadcast(intent);
        Handler handler = new Handler();
        handler.postDelayed(new FinishActivityRunnable(this), 1500L);
    }
}
