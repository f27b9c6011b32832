/*
 * Handles the reply to a subscribe request from CompanyNumActivity and keeps the activity's
 * requestAllowed flag in step with it. A reply containing the marker string restyles attentionView
 * for the state given by hasAttention; any other reply leaves it unchanged. Every HTTP success
 * sets requestAllowed again. A 401 failure marks the token for refresh and registers
 * CompanyNumTokenRetry, which repeats requestSubscribe with the same hasAttention.
 */
package com.jallatix.android.activity;

import android.graphics.Color;

import com.peldatec.srqb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class CompanyNumAttentionCallback extends RequestCallBack<String>
{
    final CompanyNumActivity activity;
    /**
     * The state the request asks for: true selects the selector_company_hasattention style, false
     * the selector_company_attention one.
     */
    final boolean hasAttention;

    CompanyNumAttentionCallback(CompanyNumActivity activity, boolean hasAttention)
    {
        this.activity = activity;
        this.hasAttention = hasAttention;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("CompanyNumActivity", "请求关注失败：" + error.getExceptionCode());
        // On a 401, requestAllowed stays false here and is set again by a later reply, such as the
        // one to the retried request, or by a failed token fetch. Every other failure sets it at once.
        if (error.getExceptionCode() == 401)
        {
            // Token expired: fetch a new one, the listener repeats the request
            ConfigPrefs.setBoolean(this.activity.getApplicationContext(), "get_token", true);
            BaseApplication application = (BaseApplication)this.activity.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new CompanyNumTokenRetry(this));
        }
        else
        {
            this.activity.requestAllowed = true;
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        String response = responseInfo.result;
        LogUtils.i("CompanyNumActivity", "请求关注结果：" + response);
        if (response.contains("成功"))
        {
            if (this.hasAttention)
            {
                this.activity.attentionView.setBackgroundResource(R.drawable.selector_company_hasattention);
                this.activity.attentionView.setTextColor(Color.parseColor("#77000000"));
                this.activity.attentionView.setText("已关注");
            }
            else
            {
                this.activity.attentionView.setBackgroundResource(R.drawable.selector_company_attention);

                // In the second state the text colour depends on useWhiteText: white when it is
                // set, otherwise the maincolor resource.
                if (this.activity.useWhiteText)
                {
                    this.activity.attentionView.setTextColor(Color.parseColor("#ffffff"));
                }
                else
                {
                    this.activity.attentionView.setTextColor(this.activity.getResources().getColor(R.color.maincolor));
                }

                this.activity.attentionView.setText("  关注  ");
            }
        }

        // This is set even when the reply lacks the marker, so the button can send again.
        this.activity.requestAllowed = true;
    }
}
