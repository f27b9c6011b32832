/*
 * Handles the server reply to a channel subscription sent from QueryActivity. A 401 failure sets
 * the get_token flag, asks the application for a new access token and registers a
 * ChannelSubscribeTokenListener, which repeats addKeywordChannel when the token arrives. A reply
 * containing "true" hides titleLayout, saves the activity's current search word and keyId as a
 * channel in the user's ChannelDao, and broadcasts update_channel so the channel list is rebuilt.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.ToastHelper;

class ChannelSubscribeCallback extends RequestCallBack<String> {
	final QueryActivity activity;

	ChannelSubscribeCallback(QueryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		LogUtils.i("QueryActivity", "频道订阅失败 ："
				+ arg0.getExceptionCode());
		// 向服务器获取Token
		if (arg0.getExceptionCode() == 401) {
			ConfigPrefs.setBoolean(activity, "get_token", true);
			
			BaseApplication baseApplication =
			(BaseApplication) activity
					.getApplicationContext();

			baseApplication.getAccessToken();
			// Failure codes other than 401 are only logged: no toast is shown and the subscription
			// is not retried.
			baseApplication.setOnTokenRequestListener(new ChannelSubscribeTokenListener(this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		String result = arg0.result;
		LogUtils.i("QueryActivity", "频道订阅成功 ：" + result);

		// The reply is matched by substring, not parsed, so any text containing "true" counts as
		// success and the "已被订阅" test is reached only when "true" is absent.
		if (result.contains("true")) {
			ToastHelper.showShort(
					activity.getApplicationContext(),"添加成功");
			activity.titleLayout.setVisibility(View.GONE);
			ChannelDao channelDao = new ChannelDao(activity
					.getApplicationContext(), activity.userId);

			ChannelBean channelBean = new ChannelBean();
			// The channel is built from the word and key id the activity holds when this reply
			// arrives, not from the reply, so they must still describe the subscribed keyword at
			// that moment.
			channelBean.name = activity.searchWord;
			channelBean.channelid = activity.keyId;
			LogUtils.i("QueryActivity", "----------"
					+ activity.searchWord);
			LogUtils.i("QueryActivity", "----------"
					+ activity.keyId);

			channelDao.insertChannel(channelBean);

			// 更新频道列表
			Intent intent = new Intent();
			intent.setAction("update_channel");
			intent.putExtra("position", -2);
			activity.sendBroadcast(intent);
		} else if (result.contains("已被订阅")) {
			ToastHelper.showShort(
					activity.getApplicationContext(), "频道已被订阅");
		} else {
			// Any reply that matches neither text is a failure: nothing is saved or broadcast, and
			// textLayout is shown.
			ToastHelper.showShort(activity.getApplicationContext(),"添加失败");
			activity.titleLayout.setVisibility(View.GONE);
			activity.textLayout.setVisibility(View.VISIBLE);
		}
	}
}
