/*
 * Exposes methods that JavaScript in a WebView can call to subscribe to, unsubscribe from, or open
 * the details of one company. The two subscription methods POST a JSON body with user id, app id
 * and company id, and send a bearer token read from ConfigPrefs. Each passes the page's script to
 * a matching callback, which runs it once the reply is successful. Those callbacks read the
 * package-private context, webView and notifyBroadcast fields, and on a 401 they refresh the token
 * and call this bridge again to retry.
 */
package com.jallatix.android.companyjs;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.peldatec.srqb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.activity.CompanyDetailActivity;
import com.jallatix.android.activity.CompanyNumActivity;
import com.jallatix.android.utils.ConfigPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CompanyJsBridge {
    private static final String TAG = "CompanyJsMutual";
    /**
     * Package-private so the callbacks can send broadcasts and reach the application object.
     */
    final Context context;
    private final String userId;
    private final String corpPid;
    private final String channelId;
    /**
     * The WebView that runs each success script through a javascript: URL.
     */
    final WebView webView;
    /**
     * When true, the callbacks send the company_broadcast intent after a successful subscribe or
     * unsubscribe.
     */
    final boolean notifyBroadcast;

    /**
     * The parameter order puts channelId before corpPid, unlike the field order, so callers must
     * pass them in that order.
     */
    public CompanyJsBridge(Context context, String userId, String channelId,
                           String corpPid, WebView webView, boolean broadcast) {
        this.context = context;
        this.userId = userId;
        this.corpPid = corpPid;
        this.webView = webView;
        this.channelId = channelId;
        notifyBroadcast = broadcast;
    }

    /**
     * The annotation makes this callable from page JavaScript. The script is run only after the
     * server reply contains 成功.
     */
    @JavascriptInterface
    public void addCorpAttention(final String script) {
        // 调用企业号 接口
        HttpUtils httpUtils = new HttpUtils();
        // 将Token写进请求发送
        String token = ConfigPrefs.getString(context, "token", null);
        RequestParams params = new RequestParams();
        // If no token was saved, concatenation makes the header read "Bearer null".
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("corppid", corpPid);
        // Building the JSONObject from the map gives a body like
        // {"userid":...,"appid":...,"corppid":...}; HashMap does not fix the key order.
        JSONObject jsonObject = new JSONObject(map);
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The send is asynchronous: this method returns at once, and the callback handles the
        // reply, and any retry, later.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.corp.example/api/corp/addsubscribecorp", params, new AddAttentionCallback(this, script));
    }


    /**
     * Same request as addCorpAttention except for the endpoint and the callback, which broadcasts
     * false on success.
     */
    @JavascriptInterface
    public void delCorpAttention(final String script) {
        // 调用企业号 接口
        HttpUtils httpUtils = new HttpUtils();
        // 将Token写进请求发送
        String token = ConfigPrefs.getString(context, "token", null);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Bearer " + token);
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("corppid", corpPid);
        JSONObject jsonObject = new JSONObject(map);
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.corp.example/api/corp/delsubscribecorp", params, new CancelAttentionCallback(this, script));
    }

    @JavascriptInterface
    public void openCorpInfo(String script) {
        // 调用企业号详情界面
        Intent intent = new Intent(context, CompanyNumActivity.class);
        // The detail screen receives the company id and channel id that this bridge was built
        // with.
        intent.putExtra("corppid", corpPid);
        intent.putExtra("channelid", channelId);
        // The transition override after this casts context to CompanyDetailActivity, so the bridge
        // must be built with that activity as its context.
        context.startActivity(intent);
        ((CompanyDetailActivity) context).overridePendingTransition(R.anim.push_left_in2,
                R.anim.push_left_out);
    }
}
