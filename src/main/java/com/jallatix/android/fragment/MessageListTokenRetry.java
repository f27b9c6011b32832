/*
 * Token listener for the message list: after a new token, it reloads messages through the fragment
 * in the failed callback's refresh mode, so a pull-to-refresh stays a merge. A token failure is
 * ignored.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

class MessageListTokenRetry implements BaseApplication.TokenListener {
    final MessageListCallback callback;

    MessageListTokenRetry(MessageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String str) {
        LogUtils.i("MyMessageFragment", "重新获取Token,再发请求获取数据");
        //再次发起请求
        callback.fragment.loadMessages(callback.refresh);
    }

    @Override
    public void onTokenFailure(HttpException e) {

    }
}
