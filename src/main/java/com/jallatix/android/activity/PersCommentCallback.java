/*
 * Handles the response for a single comment in PersPinglunActivity. A body containing "成功" is
 * parsed into activity.singleComment, then the comment list is loaded as a replacement and
 * showNewsInfo is called; any other body changes nothing. A 401 sets "get_token", asks
 * BaseApplication for a new token and registers PersCommentTokenRetry, which repeats
 * loadSingleComment.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.SingleCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

/**
 * 获取个人评论  回调
 */
class PersCommentCallback extends RequestCallBack<String> {

	
	final PersPinglunActivity activity;

	PersCommentCallback(PersPinglunActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("PersPinglunActivity", "获取个人评论   请求失败 ："+error.getExceptionCode());
		

		int code = error.getExceptionCode();
		LogUtils.i("PersPinglunActivity", "请求失败 ：状态码 ="+error.getExceptionCode());
		if (code == 401) {
			ConfigPrefs.setBoolean(activity.getApplication(), "get_token", true);
			BaseApplication app = (BaseApplication) activity.getApplication()
					.getApplicationContext();
			app.getAccessToken();
			app.setOnTokenRequestListener(new PersCommentTokenRetry(PersCommentCallback.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("PersPinglunActivity", "获取个人评论  请求成功 ："+responseInfo.result);
		String result = responseInfo.result;
		if (result.contains("成功")) {
			Gson g = new Gson();

			activity.singleComment = g.fromJson(result, SingleCommentListBean.class);
			// singleComment is assigned before these calls, and false asks for a replacing load
			// rather than an appended page.
			activity.loadComments(false);
			activity.showNewsInfo();
			
		}
	}

}
