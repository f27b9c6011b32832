/*
 * Handles the reply to a request for an SMS verification code from RegisterActivity. The JSON is
 * read into RequestSuccessBean; when retsuccess is true it starts the activity's countdown, sets
 * codeSent and enables the code field, otherwise it asks the user to try later. A 401 failure
 * refreshes the token and SendCodeTokenListener calls sendSmsCode again; other failures show the
 * login-failed toast.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.RequestSuccessBean;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.ToastHelper;

class SendCodeCallback extends RequestCallBack<String> {
	final RegisterActivity activity;

	SendCodeCallback(RegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		LogUtils.i("RegisterActivity", "请求失败 ：" + " ExceptionCode ="
				+ arg0.getExceptionCode());
		int state = arg0.getExceptionCode();
		LogUtils.i("RegisterActivity", "请求失败 ：" + "状态码 ="
				+ arg0.getExceptionCode());
		if (state == 401) {
			// 向服务器获取Token
			ConfigPrefs.setBoolean(activity.getApplication(),
					"get_token", true);
			BaseApplication baseApplication =
			(BaseApplication) activity
					.getApplication().getApplicationContext();
			baseApplication.getAccessToken();
			baseApplication.setOnTokenRequestListener(new SendCodeTokenListener(this));
		} else {
			ToastHelper.showShort(
					activity.getApplicationContext(), "登陆失败");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		String Json = arg0.result;
		// 验证码
		System.out.println(Json + "========获取验证码=============");
		LogUtils.i("RegisterActivity", "请求成功 ：" + Json);

		Gson gson = new Gson();
		RequestSuccessBean successBean = gson.fromJson(Json,
				RequestSuccessBean.class);
		LogUtils.i("RegisterActivity", successBean.retsuccess + successBean.retmessage);
		// The outcome is decided by the parsed retsuccess flag rather than by searching the reply
		// text.
		if (successBean.retsuccess == true) {
			ToastHelper.showShort(activity.getApplicationContext(),
					"正在发送验证码，请稍候");
			// The countdown lasts 2*60*1000 = 120000 ms with a tick every 1000 ms; the new timer
			// replaces whatever reference countDownTimer held before.
			activity.countDownTimer = activity.new CodeCountDownTimer(2*60*1000, 1000);
			activity.countDownTimer.start();
			activity.codeSent = true;
			// The code field is enabled only here, once the server has confirmed the code was
			// sent.
			activity.codeEdit.setEnabled(true);
		} else {
			ToastHelper
					.showShort(activity.getApplicationContext(), "请稍后再试");
		}
	}
}
