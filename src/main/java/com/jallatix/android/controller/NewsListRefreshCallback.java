/*
 * Handles the response to a refresh request for the current channel's news. A body carrying the
 * success marker goes to onNewsResponse with the refresh flag given at construction. Other bodies
 * and failures other than 401 set a view state and close the header. A 401 hands over to
 * NewsListRefreshTokenCallback, which repeats requestChannelNews with the same flag.
 */
package com.jallatix.android.controller;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class NewsListRefreshCallback extends RequestCallBack<String> {
	final boolean refresh;
	final NewsListController controller;
	NewsListRefreshCallback(
			NewsListController controller,
			boolean refresh){
		super();
		this.controller = controller;
		this.refresh = refresh;
	}


	@Override
	public void onFailure(HttpException error, String arg1) {
		LogUtils.i("NewsListController", "加载新闻列表失败：" + error.getExceptionCode());
		int code = error.getExceptionCode();
		LogUtils.i("NewsListController", "请求失败 ："+"状态码 =" +error.getExceptionCode());
		// On 401, fetch a new token and call requestChannelNews again once it arrives. The header
		// stays open until then, or until the token request fails.
		if (code == 401) {
			ConfigPrefs.setBoolean(controller.context, "get_token", true);
			BaseApplication application = (BaseApplication)controller.context.
					getApplicationContext();
			application.getAccessToken();
			application.setOnTokenRequestListener(new NewsListRefreshTokenCallback(this));
		} else {
			// State 2 is also set by NewsListRefreshTokenCallback when the token fetch fails, so
			// both failures look the same in the view.
			controller.setViewState(2);
			controller.newsListView.stopRefresh();
		}
	}

	// 处理新闻返回结果
	@Override
	public void onSuccess(ResponseInfo<String> info) {
		String json = info.result;
		if (json.contains("成功")) {
			controller.onNewsResponse(json, refresh);
		} else {
			// State 3 marks a response that arrived but lacked the success marker.
			controller.setViewState(3);
			controller.newsListView.stopRefresh();
		}
		LogUtils.i("NewsListController", "加载新闻列表成功：" + controller.channel.name + json);
	}

}
