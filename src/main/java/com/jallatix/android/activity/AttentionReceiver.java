/*
 * Receives a broadcast carrying a company's subscription state and passes it to the activity's
 * setAttentionState with true as the second argument; a missing "company_broadcast" extra is read
 * as false.
 */
package com.jallatix.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AttentionReceiver extends BroadcastReceiver {

    final CompanyNumActivity activity;

    AttentionReceiver(CompanyNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAttentioned =
                intent.getBooleanExtra("company_broadcast", false);
        activity.setAttentionState(isAttentioned, true);
    }
}
