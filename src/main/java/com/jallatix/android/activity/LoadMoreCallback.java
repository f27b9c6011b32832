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

class LoadMoreCallback extends RequestCallBack<String> {
	final HistoryActivity.RefreshHandler loader;

	LoadMoreCallback(HistoryActivity.RefreshHandler loader) {
		this.loader = loader;
	}

	@Override
	public void onFailure(HttpException exception, String errorMsg) {
		int code = exception.getExceptionCode();
		LogUtils.i("HistoryActivity", "获取News列表   请求失败 ："
				+ exception. getExceptionCode());
		LogUtils.i("HistoryActivity",
				"请求失败 ：状态码 =" + exception. getExceptionCode());
		if (code == 401) {
			ConfigPrefs.setBoolean(loader.activity.getApplicationContext(),
					"get_token", true);
			((BaseApplication) loader.activity.getApplication()).getAccessToken();
			((BaseApplication) loader.activity.getApplication())
					.setOnTokenRequestListener(new LoadMoreTokenRetryListener(this));
		}
		loader.activity. listView.stopLoadMore();
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		LogUtils.i("HistoryActivity", "获取News列表  请求成功 ："
				+ (String) info.result);
		String jsonString = (String) info.result;
		if (jsonString.contains("成功")) {
			loader.activity.mNextPageIndex++;
			Gson mGson = new Gson();
			LeftNewsListBean presenter = (LeftNewsListBean) mGson.fromJson(jsonString,
					LeftNewsListBean.class);
			List<LeftNewsListBean.NewsList> rows = presenter.newslist;
			int x = 0;
			for (LeftNewsListBean.NewsList item : rows) {
				boolean yn = loader.activity.loadedIds.toString().contains(item.usernewsid);
				if (yn) {
					x++;
				}
			}
			if (x > 0) {
				for (int i = 0; i < x; i++) {
					rows.remove(0);
				}
				if (x > 8) {
					loader.activity. newsList.addAll(rows);
					loader.requestNextPage();
					LogUtils.i("HistoryActivity", "重复的数据>8，请求一次");
				} else {
					LogUtils.i("HistoryActivity", "有重复的数据 = " + x);
					loader.activity. newsList.addAll(rows);
					loader.activity. adapter.notifyDataSetChanged();
					loader.activity. listView.stopLoadMore();
				}
			} else {
				LogUtils.i("HistoryActivity", "没有重复的数据");
				loader.activity. newsList.addAll(rows);
				loader.activity. adapter.notifyDataSetChanged();
				loader.activity. listView.stopLoadMore();
			}
		} else {
			ToastHelper.showShort(loader.activity, "没有更多");
			loader.activity. listView.setPullLoadEnable(false);
			loader.activity. listView.stopLoadMore();
		}
		LogUtils.i("HistoryActivity", "加入到 mStringData");
		loader.activity. loadedIds.append(jsonString);
	}
}
