/*
 * Handles the reply to a feedback submission from FankuiActivity. A reply containing the marker
 * string shows a toast and clears feedbackEdit. Any other reply or failure shows the failure
 * toast, except an unauthorized failure, which refreshes the token and registers
 * FankuiTokenRetryListener.
 */
package com.jallatix.android.activity;

import java.net.HttpURLConnection;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

class FeedbackCallback extends RequestCallBack<String>
{
    final FankuiActivity activity;
    /**
     * Held for FankuiTokenRetryListener, which is given this callback.
     */
    final String content;

    FeedbackCallback(FankuiActivity activity, String content)
    {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("FankuiActivity", "意见反馈   请求失败 ：" + error.getExceptionCode());
        // An unauthorized reply refreshes the token, the listener repeats the request
        if (error.getExceptionCode() != HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            ToastHelper.showShort(this.activity.getApplicationContext(), "提交失败");
            return;
        }
        ConfigPrefs.setBoolean(this.activity.getApplicationContext(), "get_token", true);
        BaseApplication application = (BaseApplication)this.activity.getApplicationContext();
        application.getAccessToken();
        application.setOnTokenRequestListener(new FankuiTokenRetryListener(this));
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        LogUtils.i("FankuiActivity", "意见反馈  请求成功 ：" + responseInfo.result);
        if (responseInfo.result.contains("成功"))
        {
            ToastHelper.showShort(this.activity.getApplicationContext(), "提交成功");
            // The edit box is cleared only on a marker reply, so a failed submission keeps the
            // text for another try.
            this.activity.feedbackEdit.setText("");
        }
        else
        {
            ToastHelper.showShort(this.activity.getApplicationContext(), "提交失败");
        }
    }
}
