/*
 * Handles a tap on a reply's like icon: a logged-out user is sent to the login screen, an
 * already-liked reply only gets a short toast, and otherwise a like request is posted for that
 * reply. The adapter builds one listener per row binding, fixing the like state and list position
 * seen at that moment. sendGoodUp hands the icon, position and prior count to PraiseCallback along
 * with the server's response.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.peldatec.srqb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

class GoodUpClickListener implements View.OnClickListener {
    final PersPinglunActivity.PersPlAdapter adapter;
    /**
     * Like state captured when the row was bound; it is not re-read from commentList on click.
     */
    final boolean isGoodUp;
    final int position;

    GoodUpClickListener(PersPinglunActivity.PersPlAdapter adapter, boolean isGoodUp, int position) {
        this.adapter = adapter;
        this.isGoodUp = isGoodUp;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!LoginPrefs.getBoolean(adapter.activity.getApplicationContext(),
                "login")) {
            Intent intent = new Intent(
                    adapter.activity.getApplicationContext(),
                    SelectLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.activity.startActivity(intent);
            adapter.activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else {
            if (isGoodUp) {
                ToastHelper.showShort(adapter.activity.getApplicationContext(), "已点赞");
            } else {
                // The cast holds because the adapter attaches this listener only to the row's
                // zanIconView.
                ImageView imageView = (ImageView) v;
                // The count is read at click time and passed on with the icon to PraiseCallback.
                int count = adapter.activity.commentList.get(position).goodupcount;
                sendGoodUp(position, imageView, count);
            }

        }
    }

    final void sendGoodUp(final int position, final ImageView view, final int count) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The bearer token comes from ConfigPrefs under "token", the same header shape the
        // activity's own requests use.
        params.addHeader(
                "Authorization",
                "Bearer "
                        + ConfigPrefs.getString(adapter.activity.getApplicationContext(),
                        "token", null));
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", adapter.activity.userId);
        map.put("appid", "YOUR_APP_ID");
        // The reply is identified by its commentid at the captured position, so commentList must
        // still hold that index.
        map.put("commentid", adapter.activity.commentList.get(position).commentid);
        JSONObject jsonObject = new JSONObject(map);
        // UTF-8 is a standard Java charset, so the catch is not expected to run; if it did, the
        // POST would go out without a body.
        try {
            StringEntity stringEntity = new StringEntity(jsonObject.toString(),
                    "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.api.newsapp.example/api/app/addusercommentgoodup", params,
                new PraiseCallback(this, position, view, count));

    }
}
