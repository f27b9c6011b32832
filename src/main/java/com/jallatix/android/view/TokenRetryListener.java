/*
 * Repeats the version check after a token refresh succeeds, reusing the manager and toast flag of
 * the callback whose request was rejected; a failed refresh does nothing.
 */
package com.jallatix.android.view;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;

class TokenRetryListener implements BaseApplication.TokenListener {
    final VersionCheckCallback callback;

    TokenRetryListener(VersionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String result) {
        callback.manager.checkUpVersion(callback.showToast);
    }

    @Override
    public void onTokenFailure(HttpException e) {

    }
}
