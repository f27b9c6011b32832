/*
 * Token listener created by SystemMessageLoadMoreCallback after a 401. It keeps that callback only
 * to reach the callback's fragment.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Once a new token arrives, the next page of system messages is requested again. A token failure
 * does nothing, as in the sibling retries.
 */
class SystemMessageLoadMoreTokenRetry implements BaseApplication.TokenListener {
    /**
     * The callback whose request failed; its fragment field is the target of the retry.
     */
    final SystemMessageLoadMoreCallback callback;

    SystemMessageLoadMoreTokenRetry(SystemMessageLoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String str) {
        LogUtils.i("XiTongFragment", "重新获取Token,再发请求获取数据");
        //再次发起请求
        callback.fragment.loadNextPage();
    }

    @Override
    public void onTokenFailure(HttpException e) {

    }
}
