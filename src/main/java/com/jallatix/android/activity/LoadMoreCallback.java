/*
 * Processes a load-more page requested by HistoryActivity.RefreshHandler. On success it parses the
 * page, drops rows whose usernewsid appeared in earlier responses kept in loadedIds, and appends
 * the rest to newsList. If many rows were repeats, it asks the handler for the next page at once.
 * Every successful response is then appended to loadedIds, and a 401 failure starts a token
 * refresh whose listener calls requestNextPage.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.io.StringReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
		// The load-more state ends after every failure, including a 401 that leads to a retry.
		loader.activity. listView.stopLoadMore();
	}

	@Override
	public void onSuccess(ResponseInfo<String> info) {
		LogUtils.i("HistoryActivity", "获取News列表  请求成功 ："
				+ info.result);
		String jsonString = info.result;
		if (jsonString.contains("成功")) {
			// The page index moves forward before the duplicate check, so any requestNextPage
			// below comes after the increment.
			loader.activity.mNextPageIndex++;
			Gson mGson = new Gson();
			LeftNewsListBean bean = mGson.fromJson(jsonString,
					LeftNewsListBean.class);
			List<LeftNewsListBean.NewsList> rows = bean.newslist;
			Set<String> seenIds = loadedIdSet(mGson, loader.activity.loadedIds);
			// Counts the rows whose id was seen before, then removes that many rows from the front
			// of the page. With 3 repeats, rows 0 to 2 are removed whatever their ids, so the
			// repeats are taken to lead the page.
			int repeatCount = 0;
			for (LeftNewsListBean.NewsList item : rows) {
				if (seenIds.contains(item.usernewsid)) {
					repeatCount++;
				}
			}
			if (repeatCount > 0) {
				for (int i = 0; i < repeatCount; i++) {
					rows.remove(0);
				}
				// With more than 8 repeats, the remaining rows are added and the next page is
				// requested at once without ending the load-more state. For a page of 10 with 9
				// repeats, 1 row is added.
				if (repeatCount > 8) {
					loader.activity. newsList.addAll(rows);
					loader.requestNextPage();
					LogUtils.i("HistoryActivity", "重复的数据>8，请求一次");
				} else {
					LogUtils.i("HistoryActivity", "有重复的数据 = " + repeatCount);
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
			// A response without the success marker ends paging by turning off pull-to-load.
			ToastHelper.showShort(loader.activity, "没有更多");
			loader.activity. listView.setPullLoadEnable(false);
			loader.activity. listView.stopLoadMore();
		}
		LogUtils.i("HistoryActivity", "加入到 mStringData");
		// Appended after the duplicate check so this page's own ids are not counted against
		// itself.
		loader.activity. loadedIds.append(jsonString);
	}

	/**
	 * Reads the loaded buffer as a series of concatenated JSON objects, each parsed as a
	 * LeftNewsListBean, and collects every usernewsid. Lenient mode lets the reader accept more
	 * than one top-level value. On any parse error it returns the ids gathered so far, which can
	 * be an empty set.
	 */
	static Set<String> loadedIdSet(Gson gson, CharSequence loaded) {
		Set<String> ids = new HashSet<String>();
		JsonReader reader = new JsonReader(new StringReader(loaded.toString()));
		reader.setLenient(true);
		try {
			while (reader.peek() != JsonToken.END_DOCUMENT) {
				LeftNewsListBean bean = gson.fromJson(reader, LeftNewsListBean.class);
				if (bean != null && bean.newslist != null) {
					for (LeftNewsListBean.NewsList n : bean.newslist) {
						ids.add(n.usernewsid);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.i("HistoryActivity", "解析已加载数据失败");
		}
		return ids;
	}
}
