/*
 * Receives the hot-search keyword response for QueryActivity. When the body contains "true", Gson
 * parses it into hotWordList, each entry is copied into a KeyWorldListBean in keywordList, and a
 * new KeywordAdapter is bound to hotWordGrid. Otherwise the grid is shown with no new adapter. Any
 * failure hides loadingLayout, and a 401 also starts a token refresh whose HotWordTokenRetry
 * repeats loadHotSearch with the same index.
 */
package com.jallatix.android.activity;

import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.KeyWorldListBean;
import com.jallatix.android.bean2.SearchHotworldBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;

/**
 * 获取热门搜索列表  回调
 */
class HotWordCallback extends RequestCallBack<String> {
	
	final QueryActivity activity;
	/**
	 * Re-passed to loadHotSearch after a token refresh.
	 */
	final int index;

	HotWordCallback(QueryActivity activity, int index2) {
		this.activity=activity;
		this.index = index2;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("QueryActivity", "获取热门搜索列表   请求失败 ："+error.getExceptionCode());
		activity.loadingLayout.setVisibility(View.GONE);
		int code = error.getExceptionCode();
		if (code == 401) {
			ConfigPrefs.setBoolean(activity, "get_token", true);
			BaseApplication app = (BaseApplication) activity.getApplicationContext();
			app.getAccessToken();
			app.setOnTokenRequestListener(new HotWordTokenRetry(HotWordCallback.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("QueryActivity", "获取热门搜索列表  请求成功 ："+responseInfo.result);
		String result = responseInfo.result;
		if (result.contains("true")) {
			Gson g = new Gson();
			SearchHotworldBean searchHotworldBean  = g.fromJson(result, SearchHotworldBean.class);
			activity.hotWordList = searchHotworldBean.keywordlist;
			activity.keywordList = new ArrayList<KeyWorldListBean>();
			// keywordList is rebuilt from an empty list on each success, so a repeated response
			// does not stack duplicate keywords.
			for(SearchHotworldBean.KeyWorldList key:activity.hotWordList){
				KeyWorldListBean keyList = new KeyWorldListBean() ;
				keyList.keyid = key.keyid;
				keyList.keyword = key.keyword;
				activity.keywordList.add(keyList);
			}
			activity.hotWordGrid.setVisibility(View.VISIBLE);
			// The 0 ms post goes to the current thread's looper, so loadingLayout is hidden only
			// after this method returns, once the adapter below is bound.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					activity.loadingLayout.setVisibility(View.GONE);
				}
			}, 0);
			
			activity.keywordAdapter = activity.new KeywordAdapter() ;
			activity.hotWordGrid.setAdapter(activity.keywordAdapter);
			
			
		}else{
			activity.hotWordGrid.setVisibility(View.VISIBLE);
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}

}
