/*
 * Handles the response after a comment is posted from SubmitClickListener on PersPinglunActivity.
 * A body containing "成功" is parsed into a SubmitCommentInfo. Its fields, plus the user id, nick
 * and portrait held by the activity, fill a new comment item that is inserted at the top of
 * commentList before the adapter refreshes. popupWindow is dismissed on every success callback,
 * whatever the body. A 401 starts a token refresh, and SubmitCommentTokenRetry3 resubmits the same
 * content.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.bean2.SubmitCommentInfo;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

import java.util.ArrayList;

/**
 * 发表评论  返回数据
 */
class SubmitCommentCallback4 extends RequestCallBack<String> {

	final SubmitClickListener outer;
	/**
	 * The posted text is kept so that a retry after a 401 can submit it again.
	 */
	final String content;

	SubmitCommentCallback4(SubmitClickListener activity, String content2) {
		this.outer=activity;
		this.content=content2;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("PersPinglunActivity", "评论 请求失败 ："+error.getExceptionCode());
		

		int code = error.getExceptionCode();
		LogUtils.i("PersPinglunActivity", "请求失败 ：状态码 ="+error.getExceptionCode());
		if (code == 401) {
			ConfigPrefs.setBoolean(outer.activity.getApplication(), "get_token", true);
			BaseApplication app = (BaseApplication) outer.activity.getApplication()
					.getApplicationContext();
			app.getAccessToken();
			app.setOnTokenRequestListener(new SubmitCommentTokenRetry3(SubmitCommentCallback4.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("PersPinglunActivity", "评论 请求成功 ："+responseInfo.result);
		String result = responseInfo.result;
		if (result.contains("成功")) {
			Gson g = new Gson();
			SubmitCommentInfo info = g.fromJson(result, SubmitCommentInfo.class);
			
			
			NewsCommentListBean.CommentList commentList = new NewsCommentListBean().getCommentList();
			commentList.commentcontent = info.commentcontent;
			commentList.commentid = info.commentid;
			commentList.commentpid = info.commentpid;
			commentList.gooddowncount = info.gooddowncount;
			commentList.goodupcount = info.goodupcount;
			commentList.isgooddown = info.isgooddown;
			commentList.isgoodup = info.isgoodup;
			commentList.replycount = info.replycount ;
			commentList.timedt = info.timedt ;
			commentList.userid = outer.activity.userId;
			commentList.usernick = outer.activity.loginNick;
			commentList.userportrait = outer.activity.loginPortrait ;
			// A null commentList is replaced by an empty list so the insert below cannot fail.
			if(outer.activity.commentList==null){
				outer.activity.commentList = new ArrayList<NewsCommentListBean.CommentList>() ;
			}
			// The size is checked before the insert: with 3 items and pageSize 10, the footer
			// finishes with false.
			if(outer.activity.commentList.size()<outer.activity.pageSize){
				outer.activity.footView.onFinishLoad(false);
			}
			outer.activity.commentList.add(0,commentList);
			outer.activity.adapter.notifyDataSetChanged();
			// Position 1 is selected right after the new item is placed at index 0.
			outer.activity.commentListView.setSelection(1);
			
			
		}
		outer.activity.popupWindow.dismiss();
	}

}
