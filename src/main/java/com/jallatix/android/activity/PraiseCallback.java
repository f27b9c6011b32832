/*
 * Handles the response to a like request from GoodUpClickListener for one comment in
 * PersPinglunActivity. A body containing "true" shows count+1 in the holder's zanCountView,
 * switches praiseImage to the liked drawable, and marks the item at position as liked with its
 * count incremented before refreshing the adapter. A 401 starts a token refresh, and
 * PraiseTokenRetry resends the request through sendGoodUp with the same arguments.
 */
package com.jallatix.android.activity;

import android.widget.ImageView;

import com.peldatec.srqb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class PraiseCallback extends RequestCallBack<String> {
	
	final GoodUpClickListener outer;
	final int position ;
	final ImageView praiseImage ;
	/**
	 * This is the like count shown before the request; the displayed text becomes count+1, so 4
	 * turns into 5.
	 */
	final int count ;

	PraiseCallback(GoodUpClickListener activity, int position2, ImageView praiseImage2, int count2) {
		this.outer=activity;
		this.position=position2;
		this.praiseImage=praiseImage2;
		this.count=count2;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtils.i("PersPinglunActivity", "添加点赞   请求失败 ："+error.getExceptionCode());
		

		int code = error.getExceptionCode();
		LogUtils.i("PersPinglunActivity", "请求失败 ：状态码 ="+error.getExceptionCode());
		if (code == 401) {
			ConfigPrefs.setBoolean(outer.adapter.activity.getApplication(), "get_token", true);
			BaseApplication app = (BaseApplication) outer.adapter.activity.getApplication()
					.getApplicationContext();
			app.getAccessToken();
			app.setOnTokenRequestListener(new PraiseTokenRetry(PraiseCallback.this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("PersPinglunActivity", "添加点赞  请求成功 ："+responseInfo.result);
		if (responseInfo.result.contains("true")) {
			outer.adapter.holder.zanCountView.setText(""+(count+1))  ;
			praiseImage.setImageResource(R.drawable.comment_list_goodp);
			outer.adapter.activity.commentList.get(position).isgoodup = true ;
			outer.adapter.activity.commentList.get(position).goodupcount++ ;
			outer.adapter.activity.adapter.notifyDataSetChanged();
			
		}
	}

}
