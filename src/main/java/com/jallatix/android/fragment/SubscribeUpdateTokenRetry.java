/*
 * Token listener for the subscription update: after a new token, it calls updateUserChannels again
 * with the channel list held by the failed callback. A token failure does nothing, so that update
 * is not resent.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class SubscribeUpdateTokenRetry implements BaseApplication.TokenListener {
    final SubscribeUpdateCallback callback;

    SubscribeUpdateTokenRetry(SubscribeUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String str) {
        LogUtils.i(callback.fragment.tag, "重新获取Token,再发请求获取数据");
        //再次发起请求
        callback.fragment.updateUserChannels( callback.channels);
    }

    @Override
    public void onTokenFailure(HttpException e) {

    }
}
