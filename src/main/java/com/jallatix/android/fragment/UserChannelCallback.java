/*
 * Handles the response to a content fragment's user channel request. A success body goes straight
 * to parseUserChannels with no marker check. A 401 failure starts a token refresh whose listener
 * resends the request. Any other failure hides the loading layout and shows the network error
 * layout.
 */
package com.jallatix.android.fragment;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

// 请求用户频道列表(获取我的订阅)的回调
class UserChannelCallback extends RequestCallBack<String> {
    final ContentFragment fragment;

    UserChannelCallback(ContentFragment contentFragment) {
        fragment = contentFragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.i(fragment.tag, "Fail USER_CHANNEL_LIST :" + e.getExceptionCode());
        int exceptionCode = e.getExceptionCode();
        LogUtils.i(fragment.tag, "请求失败 ：状态码 =" + e.getExceptionCode());
        if (exceptionCode == 401) {
            //Token过期,重新获取Token,再次发起请求
            ConfigPrefs.setBoolean(fragment.activity, "get_token", true);
            BaseApplication application = (BaseApplication) fragment.activity.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new UserChannelTokenRetry(UserChannelCallback.this));
        } else {
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.networkErrorLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        String result = stringResponseInfo.result;
        LogUtils.i(fragment.tag, "Success USER_CHANNEL_LIST :" + result);
        fragment.parseUserChannels(result);
    }
}
