package com.jallatix.android.fragment;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;

/**
 * Once a new token arrives, the user channel request is sent again. A token failure shows the
 * network error layout, as any other failure does.
 */
class UserChannelTokenRetry implements BaseApplication.TokenListener {
    final UserChannelCallback callback;

    UserChannelTokenRetry(UserChannelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTokenSuccess(String str) {
        LogUtils.i(callback.fragment.tag, "重新获取Token,再发请求获取数据");
        //再次发起请求
        callback.fragment.requestUserChannels();
    }

    @Override
    public void onTokenFailure(HttpException e) {
        callback.fragment.loadingLayout.setVisibility(View.GONE);
        callback.fragment.networkErrorLayout.setVisibility(View.VISIBLE);
    }
}
