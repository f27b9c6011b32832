/*
 * Handles the response to the all-channels request for a content fragment. A success body that
 * contains the marker text is handed to the fragment for parsing. A 401 failure starts a token
 * refresh, and its listener repeats the request.
 */
package com.jallatix.android.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

// 请求所有频道列表的回调
class ChannelListCallback extends RequestCallBack<String> {
    final ContentFragment fragment;

    ChannelListCallback(ContentFragment contentFragment) {
        fragment = contentFragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.i(fragment.tag, "Fail 获取所有频道列表 :" + e.getExceptionCode());
        int exceptionCode = e.getExceptionCode();
        LogUtils.i(fragment.tag, "请求失败 ：状态码 =" + e.getExceptionCode());
        // Only 401 leads to a retry; any other failure code is only logged, and the fragment stays
        // as it was.
        if (exceptionCode == 401) {
            //Token过期,重新获取Token,再次发起请求
            ConfigPrefs.setBoolean(fragment.activity, "get_token", true);
            BaseApplication application = (BaseApplication) fragment.activity.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new ChannelListTokenRetry(ChannelListCallback.this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        String result = stringResponseInfo.result;
        LogUtils.i(fragment.tag, "Success 获取所有频道列表 :" + result);
        // A body without the success marker, such as an error message, is ignored and not parsed.
        if (result.contains("成功")) {
            fragment.parseAllChannels(result);
        }
    }
}
