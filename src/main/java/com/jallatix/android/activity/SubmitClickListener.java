/*
 * Handles the submit button of the reply popup: it reads the trimmed text from
 * activity.popupWindow, rejects empty text with a toast, and otherwise posts the reply. It reads
 * the activity's userId, commentId and singleComment, so the popup and the comment data must be
 * set up first.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.peldatec.srqb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

class SubmitClickListener implements View.OnClickListener {
    final PersPinglunActivity activity;

    SubmitClickListener(PersPinglunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only btn_fabiao is handled; any other view given this listener does nothing.
        switch (v.getId()) {
            case R.id.btn_fabiao:
                // Relies on popupWindow having been built by FeedbackClickListener; trimming makes
                // whitespace-only text count as empty.
                String content = activity.popupWindow.commentEdit.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastHelper.showShort(activity.getApplicationContext(),
                            "评论不能为空");
                } else {
                    submitComment(content);
                }
                break;
        }
    }

    /**
     * This posts a reply, with commentpid set to the comment this screen shows. Nothing is posted
     * before singleComment is loaded, since its newsid is read. The text is passed on to
     * SubmitCommentCallback4.
     */
    final void submitComment(final String content) {
        if (activity.singleComment == null) {
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The bearer token comes from ConfigPrefs under "token", the same header the activity's
        // requests use.
        params.addHeader(
                "Authorization",
                "Bearer "
                        + ConfigPrefs.getString(activity.getApplicationContext(),
                        "token", null));
        // Body fields are userid, appid, newsid, commentpid and the reply text, sent as a UTF-8
        // JSON body.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", activity.userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("newsid", activity.singleComment.newsid);
        map.put("commentpid", activity.commentId);
        map.put("commentcontent", content);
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
                "https://app.api.newsapp.example/api/app/addusercomment", params,
                new SubmitCommentCallback4(this, content));
    }
}
