/*
 * Handles the comment-list response for PersPinglunActivity, either replacing the list or
 * appending a page, depending on loadMore. A body containing "成功" is parsed with Gson into
 * activity.commentList, footView is told whether a further page may exist, and then the list view
 * is shown, the adapter refreshed and loadingBar hidden. On a 401 it sets "get_token" in
 * ConfigPrefs, asks BaseApplication for a new token and registers a CommentListTokenRetry3, which
 * repeats the same request.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

import java.util.List;

/**
 * 刷新 评论列表  ，返回数据
 */
class CommentListCallback3 extends RequestCallBack<String> {
	
	final PersPinglunActivity activity;
	
	
	/**
	 * True appends the parsed page and advances pageIndex; false replaces the list. It is replayed
	 * unchanged when a retry follows a 401.
	 */
	final boolean loadMore;

	CommentListCallback3(PersPinglunActivity activity, boolean loadMore2) {
		this.activity=activity;
		this.loadMore = loadMore2;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("PersPinglunActivity", "获取评论列表   请求失败 ："+error.getExceptionCode());

		int code = error.getExceptionCode();
		LogUtils.i("PersPinglunActivity", "请求失败 ：状态码 ="+error.getExceptionCode());
		// Only 401 starts a token refresh; any other failure is just logged and the loading UI is
		// left as it is.
		if (code == 401) {
			ConfigPrefs.setBoolean(activity.getApplication(), "get_token", true);
			BaseApplication app = (BaseApplication) activity.getApplication()
					.getApplicationContext();
			app.getAccessToken();
			app.setOnTokenRequestListener(new CommentListTokenRetry3(CommentListCallback3.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("PersPinglunActivity", "获取评论列表  请求成功 ："+responseInfo.result);
		String result = responseInfo.result;
		if (result.contains("成功")) {
			Gson g = new Gson();

			NewsCommentListBean newsCommentListBean = g.fromJson(result, NewsCommentListBean.class);
			if(loadMore){
				activity.pageIndex++;
				List<NewsCommentListBean.CommentList> moreComments = newsCommentListBean.commentlist ;
				activity.commentList.addAll(moreComments);
				// A short page counts as the last one. With pageSize 10, receiving 7 items calls
				// onFinishLoad(false), while a full 10 calls onFinishLoad(true).
				if(moreComments.size()<activity.pageSize){
					activity.footView.onFinishLoad(false);
				}else{
					activity.footView.onFinishLoad(true);
				}
			}else{
				// A fresh load replaces the list object itself and leaves pageIndex unchanged.
				activity.commentList = newsCommentListBean.commentlist ;
				if(activity.commentList.size()<activity.pageSize){
					activity.footView.onFinishLoad(false);
				}else{
					activity.footView.onFinishLoad(true);
				}
			}

		}else{
			if(loadMore){
				activity.footView.onFinishLoad(false);
			}
		}
		// These steps run after both branches, including a body without the marker, so loadingBar
		// is hidden either way.
		activity.commentListView.setVisibility(View.VISIBLE);
		activity.adapter.notifyDataSetChanged();
		activity.loadingBar.setVisibility(View.GONE);
	}

}
