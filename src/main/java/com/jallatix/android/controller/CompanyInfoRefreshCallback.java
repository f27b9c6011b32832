/*
 * Handles the response to a refresh request for the company list. Successful bodies go to
 * handleCorpListResponse with the stored refresh flag, and failures map to the NO_NET or NO_INFO
 * states. A 401 fetches a new token instead, and CompanyInfoTokenCallback repeats requestCorpList
 * with the same flag.
 */
package com.jallatix.android.controller;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class CompanyInfoRefreshCallback extends RequestCallBack<String> {
	final boolean refresh;
	final CompanyInfoController controller;

	CompanyInfoRefreshCallback(CompanyInfoController controller, boolean refresh) {
		this.controller = controller;
		this.refresh = refresh;
	}

	@Override
	public void onFailure(HttpException error, String arg1) {
		LogUtils.i("CompanyInfoController", "请求失败：" + error.getExceptionCode());
		// On 401 the header is not stopped here; CompanyInfoTokenCallback stops it if the token
		// request fails.
		if (error.getExceptionCode() == 401) {
			ConfigPrefs.setBoolean(controller.context, "get_token", true);
			BaseApplication application = (BaseApplication) controller.context
					.getApplicationContext();
			application.getAccessToken();
			application.setOnTokenRequestListener(new CompanyInfoTokenCallback(this));
		} else{
			controller.updateStateView(CompanyInfoController.State.NO_NET);
			controller.listView.stopRefresh();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		// 解析json
		String json = info.result;
		LogUtils.i("CompanyInfoController", "请求结果：" + json);
		if (json.contains("成功")) {
			controller.handleCorpListResponse(json, refresh);
		} else {
			controller.updateStateView(CompanyInfoController.State.NO_INFO);
		}
		// The header is closed after either outcome of a completed response.
		controller.listView.stopRefresh();
	}

}
