/*
 * Handles the HTTP reply to the unsubscribe request. It mirrors AddAttentionCallback: on a body
 * containing 成功 it runs the script and may broadcast the state as false. On a 401 it refreshes the
 * token and registers a listener that repeats the unsubscribe request.
 */
package com.jallatix.android.companyjs;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class CancelAttentionCallback extends RequestCallBack<String> {
    final CompanyJsBridge bridge;
    final String script;

    CancelAttentionCallback(CompanyJsBridge bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        LogUtils.i("CompanyJsMutual", "addCorpAttention 取消关注 " + json);
        // A plain substring check of the body; if 成功 is not in it, nothing is run or broadcast.
        if (json.contains("成功")) {
            bridge.webView.loadUrl("javascript:" + script);
            if (bridge.notifyBroadcast) {
                Intent intent = new Intent();
                // false marks the unsubscribed state for receivers of company_broadcast.
                intent.putExtra("company_broadcast", false);
                intent.setAction("company_broadcast");
                bridge.context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Only a 401 leads to a retry; all other errors are dropped.
        if (e.getExceptionCode() == 401) {
            // 重新获取Token
            ConfigPrefs.setBoolean(bridge.context, "get_token", true);
            BaseApplication baseApplication = (BaseApplication) bridge.context.getApplicationContext();
            baseApplication.getAccessToken();
            // Registers a retry of delCorpAttention with the same script, to run once the token
            // request succeeds.
            baseApplication.setOnTokenRequestListener(new CancelAttentionTokenListener(this));
        }
    }
}
