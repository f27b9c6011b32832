/*
 * Handles a load-more reply for ShareNewsActivity, reaching the activity through its
 * ShareRefreshHandler. A reply containing "true" advances pageIndex, appends the parsed items to
 * newsList and notifies the existing adapter. Any other reply shows a "no more" toast and turns
 * load-more off. A 401 failure requests a new token, and NewsMoreTokenListener then calls
 * loadNextPage. Every path stops the load-more indicator.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.util.List;

class NewsMoreCallback extends RequestCallBack<String> {
	final ShareNewsActivity.ShareRefreshHandler loader;
	NewsMoreCallback(ShareNewsActivity.ShareRefreshHandler loader) {
	super();
	this.loader = loader;
}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		int statusCode = arg0.getExceptionCode();
		 LogUtils.i("FenxiangActivity","获取News列表   请求失败 ："+arg0.getExceptionCode());
		 LogUtils.i("FenxiangActivity","请求失败 ：状态码 ="+arg0.getExceptionCode());
	    if(statusCode==401){
	    	 ConfigPrefs.setBoolean(loader.activity.getApplicationContext(), "get_token", true); 
	    	 BaseApplication app = (BaseApplication) loader.activity.getApplication();  
	    	 app.getAccessToken();
	    	 app.setOnTokenRequestListener(new NewsMoreTokenListener(this));
	    }
	    loader.activity.listView.stopLoadMore();
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		LogUtils.i("FenxiangActivity","获取News列表  请求成功 ："+arg0.result);
		String jsonStr=arg0.result;
		if(jsonStr.contains("true")){
			// pageIndex rises only on a reply that passes the check, for example from 2 to 3. A
			// failed or empty request is therefore retried with the same index.
			loader.activity.pageIndex++;
			Gson gson= new Gson();
			LeftNewsListBean  bean=gson.fromJson(jsonStr, LeftNewsListBean.class);
			List<LeftNewsListBean.NewsList> tempList=bean.newslist;
			// This appends to the same list the adapter reads, so notifyDataSetChanged is enough.
			// newsList must already hold the first page set by NewsListCallback3.
			loader.activity.newsList.addAll(tempList);
			loader.activity.adapter.notifyDataSetChanged();
			loader.activity.listView.stopLoadMore();
		}else{
			ToastHelper.showShort(loader.activity.getApplicationContext(), "没有更多");
			// Load-more stays off until a first-page reply turns it back on.
			loader.activity.listView.setPullLoadEnable(false);
			loader.activity.listView.stopLoadMore();
		}
		
	}
}
