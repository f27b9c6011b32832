/*
 * Handles the reply to a news-list request for one key id from QueryActivity. Each success stores
 * the raw reply in lastResult and re-enables querying; replies containing "成功" go to parseNewsList
 * and make keyid the activity's current key, while other replies, like non-401 failures, show a
 * not-found toast and bring back the hot-word grid. A 401 failure instead triggers a token refresh
 * whose NewsListTokenListener reloads the same key id.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.ToastHelper;

class NewsListCallback2 extends RequestCallBack<String> {
	final QueryActivity activity;
	/**
	 * Kept so a token retry reloads the same key and so an accepted reply can record which key it
	 * belongs to.
	 */
	final String keyid;

	NewsListCallback2(QueryActivity activity, String keyid) {
		super();
		this.activity = activity;
		this.keyid = keyid;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		activity.canQuery = true;
		LogUtils.i("QueryActivity", "加载新闻列表失败："
				+ arg0.getExceptionCode());
		if (arg0.getExceptionCode() == 401) {
			// 向服务器获取Token
			ConfigPrefs.setBoolean(activity, "get_token", true);
			BaseApplication baseApplication =
			(BaseApplication) activity
					.getApplicationContext();
			baseApplication.getAccessToken();
			baseApplication.setOnTokenRequestListener(new NewsListTokenListener(this));
		} else {
			ToastHelper.showLong(activity.getApplicationContext(),"找不到相关的新闻内容");
			activity.loadingLayout.setVisibility(View.GONE);
			activity.hotWordGrid.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		activity.lastResult = arg0.result;
		activity.canQuery = true;
		if (activity.lastResult.contains("成功")) {
			activity.parseNewsList(activity.lastResult);
			// Recorded only after parseNewsList returns, so keyId changes only for replies that
			// were accepted.
			activity.keyId = keyid;
		} else {
			ToastHelper.showLong(activity.getApplicationContext(),"找不到相关的新闻内容");
			activity.loadingLayout.setVisibility(View.GONE);
			activity.hotWordGrid.setVisibility(View.VISIBLE);
		}
		LogUtils.i("QueryActivity", "加载新闻列表成功："
				+ activity.lastResult);
	}
}
