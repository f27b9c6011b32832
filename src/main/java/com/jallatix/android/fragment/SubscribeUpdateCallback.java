/*
 * Callback for the request that updates the user's subscribed channels. It keeps the channel list
 * it was created with, so after a 401 and a token refresh the retry listener can resend the same
 * list. A success is only logged, and other failures are dropped.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

import java.util.List;

// 用户订阅频道信息更新的 回调
class SubscribeUpdateCallback extends RequestCallBack<String> {
    final ContentFragment fragment;
    /**
     * The list that was sent, held so the retry can pass the same list again.
     */
    final List channels;

    SubscribeUpdateCallback(ContentFragment contentFragment, List list) {
        fragment = contentFragment;
        channels = list;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.i(fragment.tag, "更新用户订阅频道 请求失败 ：" + e.getExceptionCode());
        LogUtils.i(fragment.tag, "加载新闻列表失败：" + e.getExceptionCode());
        int exceptionCode = e.getExceptionCode();
        LogUtils.i(fragment.tag, "请求失败 ：状态码 =" + e.getExceptionCode());
        if (exceptionCode == 401) {
            //Token过期,重新获取Token,再次发起请求
            ConfigPrefs.setBoolean(fragment.activity, "get_token", true);
            BaseApplication application = (BaseApplication) fragment.activity.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new SubscribeUpdateTokenRetry(SubscribeUpdateCallback.this));
        }
    }

    /**
     * The body is not checked; any success reply is only logged.
     */
    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        String result = stringResponseInfo.result;
        LogUtils.i(fragment.tag, "更新用户订阅频道 请求成功 ：" + result);
    }
}
