/*
 * Handles the reply to the activity's loadSingleComment request. A reply containing the marker
 * string is parsed with Gson into articleBean; the first comment page is then requested and the
 * header is filled. A 401 failure refreshes the token and registers PersonalCommentTokenRetry,
 * which calls loadSingleComment again.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.CompanySecondCommentBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class PersonalCommentCallback extends RequestCallBack<String>
{
    final CompanySecondPinglunActivity activity;

    PersonalCommentCallback(CompanySecondPinglunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("CompanySecondPinglunActivity", "获取个人评论   请求失败 ：" + error.getExceptionCode());
        int exceptionCode = error.getExceptionCode();
        LogUtils.i("CompanySecondPinglunActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Other failure codes are only logged, so neither the header nor the list is loaded.
        if (exceptionCode == 401)
        {
            // Token expired: fetch a new one, the listener repeats the request
            ConfigPrefs.setBoolean(this.activity.getApplication(), "get_token", true);
            BaseApplication application = (BaseApplication)this.activity.getApplication().getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new PersonalCommentTokenRetry(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        LogUtils.i("CompanySecondPinglunActivity", "获取个人评论  请求成功 ：" + responseInfo.result);
        String response = responseInfo.result;
        if (response.contains("成功"))
        {
            Gson gson = new Gson();
            this.activity.articleBean = gson.fromJson(response, CompanySecondCommentBean.class);
            // The comment list is requested only after the single comment has been parsed, with
            // false so a first page is loaded. A reply without the marker leaves both unloaded.
            this.activity.loadComments(false);
            this.activity.fillHeaderInfo();
        }
    }
}
