/*
 * Handles the first-page comment response for PinglunActivity. With refresh set, the body goes
 * straight to activity.handleCommentsResponse. Otherwise a body containing "成功" is parsed into
 * activity.comments and recorded in receivedBodies, a new CommentAdapter is bound, and
 * pull-to-load is enabled only for a full page. A body without the marker shows emptyView instead.
 * A 401 starts a token refresh whose MyCommentTokenRetry calls loadComments with the same flag.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.MyCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class MyCommentListCallback extends RequestCallBack<String> {
	
	final PinglunActivity activity;
	
	
	/**
	 * Chooses between handing the body to handleCommentsResponse and the in-place handling below,
	 * and is replayed on retry.
	 */
	final boolean refresh;

	MyCommentListCallback(PinglunActivity activity, boolean refresh) {
		this.activity=activity;
		this.refresh = refresh;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("PinglunActivity", "获取评论列表   请求失败 ："+error.getExceptionCode());
		int code = error.getExceptionCode();
		// On 401 the spinner keeps running until the retry answers or the token request fails; other
		// failures stop it.
		if (code == 401) {
			ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
			BaseApplication app = (BaseApplication) activity.getApplication();
			app.getAccessToken();
			app.setOnTokenRequestListener(new MyCommentTokenRetry(MyCommentListCallback.this));
		} else {
			activity.listView.stopRefresh();
		}
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		LogUtils.i("PinglunActivity", "获取评论列表  请求成功 ："+responseInfo.result);
		if (refresh) {
			activity.handleCommentsResponse(refresh, result);
		} else {
			
			if (result.contains("成功")) {
				// The raw body is kept so that NewsListCallback can later search this text for
				// commentids that have already been seen.
				activity.receivedBodies.append(result);

				Gson g = new Gson();

				MyCommentListBean myCommentListBean = g.fromJson(result,
						MyCommentListBean.class);

				activity.comments  = myCommentListBean.commentlist;

				
				activity.listView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
				
				activity.commentAdapter = activity.new CommentAdapter();
				activity.commentAdapter.notifyDataSetChanged();
				activity.listView.setAdapter(activity.commentAdapter);
				
				activity.progressBar.setVisibility(View.GONE);

				// A full page suggests more data exists. For example, 6 items with pageSize 10
				// disable load-more, and 10 or more enable it.
				if (activity.comments.size() >= activity.pageSize){
					activity.listView.setPullLoadEnable(true);
					
				}else{
					activity.listView.setPullLoadEnable(false);
					
				}
	
			} else {
				
				activity.listView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				
				activity.progressBar.setVisibility(View.GONE);
			}
				// This runs for both outcomes of the non-refresh path; the refresh path does not
				// call stopRefresh in this method.
				activity.listView.stopRefresh();
		}
	}

}
