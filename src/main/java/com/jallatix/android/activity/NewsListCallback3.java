/*
 * Handles the first-page reply of ShareNewsActivity's share list. A reply containing "true"
 * replaces newsList with the parsed page, shows the list through a new ShareAdapter and sets
 * load-more by how full the page is. Any other reply shows the empty text. A 401 failure requests
 * a new token, and NewsListTokenListener2 then reloads the list. Success and failure both end by
 * stopping the refresh indicator.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class NewsListCallback3 extends RequestCallBack<String> {
	final ShareNewsActivity activity;
	NewsListCallback3(ShareNewsActivity activity) {
	super();
	this.activity = activity;
}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
	LogUtils.i("FenxiangActivity","获取News列表   请求失败 ："+arg0.getExceptionCode());
	int statusCode = arg0.getExceptionCode();
	LogUtils.i("FenxiangActivity","获取News列表   请求失败 ："+arg0.getExceptionCode());
	LogUtils.i("FenxiangActivity","请求失败 ：状态码 ="+arg0.getExceptionCode());
	// Only 401 starts a token refresh. Other failures just fall through to stopRefresh.
	if(statusCode==401){
		 ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true); 
		 BaseApplication app = (BaseApplication) activity.getApplication();  
		   	 app.getAccessToken();
		   	 app.setOnTokenRequestListener(new NewsListTokenListener2(this));
	}
	// This runs for every failure, 401 included, so the indicator closes while the token request
	// is still pending.
	activity. listView.stopRefresh();
}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
	LogUtils.i("FenxiangActivity","获取News列表  请求成功 ："+arg0.result);
	String jsonStr=arg0.result;
	// This is a substring test on the raw body, not a parsed flag. Any reply containing "true"
	// counts as a page.
	if(jsonStr.contains("true")){
		Gson gson=new Gson();
		// On a reload, pageIndex goes back to 2 and the old list is emptied. On the first load,
		// newsList is null, so pageIndex keeps its earlier value.
		if(activity.newsList!=null){
			activity.pageIndex = 2;
			activity.newsList.clear(); 
		}
	LeftNewsListBean bean=gson.fromJson(jsonStr, LeftNewsListBean.class);
	activity.newsList=bean.newslist;
	activity.progressBar.setVisibility(View.GONE);
	activity.listView.setVisibility(View.VISIBLE);
	activity.emptyText.setVisibility(View.GONE);
	// A new adapter each time binds the list view to the newsList object that was just assigned.
	activity.adapter=activity.new ShareAdapter();
	activity.listView.setAdapter(activity.adapter);
	// Load-more stays off when the first page is not full. With pageSize 10, 9 items disable it
	// and 10 enable it.
	if (activity.newsList.size() < activity.pageSize) {
		activity.listView.setPullLoadEnable(false);
	} else {
		activity.listView.setPullLoadEnable(true);
	}
	}else{
		activity.progressBar.setVisibility(View.GONE);
		activity.listView.setVisibility(View.GONE);
		activity.emptyText.setVisibility(View.VISIBLE);
	}
	activity. listView.stopRefresh();
 }
}
