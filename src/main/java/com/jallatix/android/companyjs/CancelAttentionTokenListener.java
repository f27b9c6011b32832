/*
 * Repeats the unsubscribe request once the application delivers a new token, reusing the bridge
 * and script from the failed callback.
 */
package com.jallatix.android.companyjs;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class CancelAttentionTokenListener implements BaseApplication.TokenListener {
    final CancelAttentionCallback callback;

    CancelAttentionTokenListener(CancelAttentionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String accessToken) {
        // 获取到Token后，重新发送这个请求
        LogUtils.i("CompanyJsMutual", "重新获取Token,再发请求获取数据");
        // delCorpAttention takes the token from ConfigPrefs again, so the new token is sent; a
        // further 401 repeats the cycle.
        callback.bridge.delCorpAttention(callback.script);
    }

    /**
     * On token failure nothing happens and the page's script is never run.
     */
    @Override
    public void onTokenFailure(HttpException e) {

    }
}
