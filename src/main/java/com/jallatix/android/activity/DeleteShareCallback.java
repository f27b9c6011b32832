package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

/**
 * Result of deleting one shared item. The item is kept so the delete can be repeated after a
 * token refresh, when its row has already left the list.
 */
class DeleteShareCallback extends RequestCallBack<String> {
	final ShareNewsActivity activity;
	final LeftNewsListBean.NewsList item;
	DeleteShareCallback(ShareNewsActivity activity, LeftNewsListBean.NewsList item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
       int statusCode = arg0.getExceptionCode();
       LogUtils.i("FenxiangActivity","删除分享   请求失败 ："+arg0.getExceptionCode());
	 	LogUtils.i("FenxiangActivity","删除分享   请求失败 ：状态码 ="+arg0.getExceptionCode());
	 	// On 401, request a new token; DeleteShareTokenListener calls deleteShare again with the
	 	// same item. Other failures are only logged.
	 	if(statusCode==401){
	 		 ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true); 
			 BaseApplication app = (BaseApplication) activity.getApplication();  
			   	 app.getAccessToken();
			   	 app.setOnTokenRequestListener(new DeleteShareTokenListener(this));
	 	}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		LogUtils.i("FenxiangActivity","删除分享  请求成功 ："+arg0.result);
	}
}
