package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.LeftNewsListBean.NewsList;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

/**
 * Handles the reply to deleting one favorite. It keeps the item so a 401 can repeat the delete for
 * it after its row has left the list. A successful reply is only logged.
 */
class RemoveFavoriteCallback extends RequestCallBack<String> {

	final CollectNewsActivity activity;
	final NewsList item;

	RemoveFavoriteCallback(CollectNewsActivity collectNewsActivity, NewsList item) {
		this.activity = collectNewsActivity;
		this.item = item;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		int statusCode = error.getExceptionCode();
		LogUtils.i("ShoucangActivity", "删除收藏   请求失败 ："
				+ error.getExceptionCode());
		LogUtils.i("ShoucangActivity", "删除收藏   请求失败 ：状态码 ="
				+ error.getExceptionCode());
		// 401: fetch a new access token, then repeat the delete
		if (statusCode == 401) {
			// Unlike the list callbacks, a failure here changes no view state.
			ConfigPrefs.setBoolean(activity.getApplicationContext(),
					"get_token", true);
			BaseApplication application = (BaseApplication) activity
					.getApplication();
			application.getAccessToken();
			application
					.setOnTokenRequestListener(new RemoveFavoriteTokenRetry(
							RemoveFavoriteCallback.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("ShoucangActivity", "删除收藏  请求成功 ：" + responseInfo.result);

	}
}
