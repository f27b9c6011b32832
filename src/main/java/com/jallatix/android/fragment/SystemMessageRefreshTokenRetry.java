/*
 * Token listener created by SystemMessageRefreshCallback after a 401. Through the stored callback
 * it reaches both the fragment and the refresh flag, so the retried request runs in the same mode
 * as the failed one.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Once a new token arrives, page 1 of the system messages is requested again with the same refresh
 * flag. A token failure does nothing, as in the sibling retries.
 */
class SystemMessageRefreshTokenRetry implements BaseApplication.TokenListener {
    final SystemMessageRefreshCallback callback;

    SystemMessageRefreshTokenRetry(SystemMessageRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String str) {
        LogUtils.i("XiTongFragment", "重新获取Token,再发请求获取数据");
        //再次发起请求
        callback.fragment.loadFirstPage(callback.refresh);
    }

    @Override
    public void onTokenFailure(HttpException e) {

    }
}
