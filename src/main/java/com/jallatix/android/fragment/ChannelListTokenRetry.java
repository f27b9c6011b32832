/*
 * Token listener for the all-channels request: once the application reports a fresh token, it
 * resends the request through the owning fragment. A failed token fetch does nothing, so the
 * channel list stays unloaded.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class ChannelListTokenRetry implements BaseApplication.TokenListener {
    final ChannelListCallback callback;

    ChannelListTokenRetry(ChannelListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String str) {
        LogUtils.i(callback.fragment.tag, "重新获取Token,再发请求获取数据");
        //再次发起请求
        callback.fragment.requestAllChannels();
    }

    @Override
    public void onTokenFailure(HttpException e) {

    }
}
