/*
 * Handles the HTTP reply to the subscribe request sent by CompanyJsBridge. If the reply body
 * contains 成功, it runs the page's script in the bridge's WebView and, when enabled, broadcasts the
 * subscribed state. On a 401 it asks the application for a new token and registers a listener that
 * sends the request again.
 */
package com.jallatix.android.companyjs;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class AddAttentionCallback extends RequestCallBack<String> {
    /**
     * Gives access to the WebView, the context and the broadcast setting, and is used again for
     * the retry.
     */
    final CompanyJsBridge bridge;
    /**
     * JavaScript source handed over by the page; it runs only after a successful reply.
     */
    final String script;

    AddAttentionCallback(CompanyJsBridge bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        String json = responseInfo.result;
        LogUtils.i("CompanyJsMutual", "addCorpAttention 添加关注 " + json);
        // 加载Js
        if (json.contains("成功")) {
            bridge.webView.loadUrl("javascript:" + script);

            // 发出关注的广播
            if (bridge.notifyBroadcast) {
                Intent intent = new Intent();
                // The extra is true for subscribe; CancelAttentionCallback sends false under the
                // same action, so one receiver can tell the two apart.
                intent.putExtra("company_broadcast", true);
                intent.setAction("company_broadcast");
                bridge.context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {

        // Only a 401 is acted on; every other failure ends here without running the script.
        if (e.getExceptionCode() == 401) {
            // 重新获取Token
            ConfigPrefs.setBoolean(bridge.context, "get_token", true);

            BaseApplication baseApplication = (BaseApplication) bridge.context.getApplicationContext();
            baseApplication.getAccessToken();
            // Once a new token arrives, this listener sends the subscribe request again through
            // the bridge.
            baseApplication.setOnTokenRequestListener(new AddAttentionTokenListener(this));

        }
    }
}
