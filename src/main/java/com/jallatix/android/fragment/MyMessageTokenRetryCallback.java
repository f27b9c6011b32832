/*
 * Token listener that holds the load-more callback whose request failed. It reaches the fragment
 * through that callback, so the retry goes to the same fragment that sent the original request. It
 * keeps no other state.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Once a new token arrives, the next page of messages is requested again. A token failure does
 * nothing, as in the sibling retries.
 */
class MyMessageTokenRetryCallback implements BaseApplication.TokenListener {
    final MessageLoadMoreCallback callback;

    MyMessageTokenRetryCallback(MessageLoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String str) {
        LogUtils.i("MyMessageFragment", "重新获取Token,再发请求获取数据");
        //再次发起请求
        callback.fragment.loadNextPage();
    }

    @Override
    public void onTokenFailure(HttpException e) {

    }
}
