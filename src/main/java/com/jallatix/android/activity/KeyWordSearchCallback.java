/*
 * Handles the reply to a keyword search sent from QueryActivity. On a reply containing "true" it
 * switches the screen to its loading state, reads keyid from the JSON into activity.keyId, appends
 * the searched keyword to keywordList unless an entry with the same text exists, and calls
 * loadChannelNews with that key id. A 401 failure fetches a new token, after which
 * KeyWordSearchTokenListener repeats addKeywordSearch; every failure re-enables querying through
 * canQuery.
 */
package com.jallatix.android.activity;

import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.AddKeyWorldBean;
import com.jallatix.android.bean2.KeyWorldListBean;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;

import java.util.ArrayList;

class KeyWordSearchCallback extends RequestCallBack<String> {
	final QueryActivity activity;

	KeyWordSearchCallback(QueryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {

		LogUtils.i("QueryActivity", "关键词 搜索   请求失败 ："
				+ arg0.getExceptionCode());
		// Cleared before the 401 test so a new query is allowed whether or not a token retry
		// follows.
		activity.canQuery = true;
		if (arg0.getExceptionCode() == 401) {
			ConfigPrefs.setBoolean(activity, "get_token", true);
			BaseApplication baseApplication =
			(BaseApplication) activity.getApplicationContext();
			baseApplication.getAccessToken();
			baseApplication.setOnTokenRequestListener(new KeyWordSearchTokenListener(this));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {

		LogUtils.i("QueryActivity", "关键词 搜索  请求成功 ："
				+ arg0.result);
		String result = arg0.result;

		// Replies without "true" change no view and show no message; they only allow the next query.
		activity.canQuery = !result.contains("true");
		if (result.contains("true")) {
			// With an empty search word this view switch is skipped, but the key id is still
			// stored and the news still loaded below.
			if (!StringUtils.isEmpty(activity.searchWord)) {
				activity.hotWordGrid.setVisibility(View.GONE);
				activity.loadingLayout.setVisibility(View.VISIBLE);
				activity.titleLayout.setVisibility(View.VISIBLE);
				activity.textLayout.setVisibility(View.GONE);
				activity.newsListView.setVisibility(View.GONE);
				activity.yesContent.setText("将'" + activity.searchWord
						+ "'定制到首页");
				if (StringUtils.isEmpty(activity.searchWord)) {

					ToastHelper.showShort(activity.getApplicationContext(), "请输入要搜索的内容");
					activity.titleLayout.setVisibility(View.GONE);
					return;
				}
			}
			
			Gson gson = new Gson();
			// Parsed only after the "true" test; the keyid field of the reply overwrites the
			// activity's previous key id.
			AddKeyWorldBean mAddKeyWorldBean = gson.fromJson(result,
					AddKeyWorldBean.class);
			
			activity.keyId = mAddKeyWorldBean.keyid;
			KeyWorldListBean keyWorldListBean = new KeyWorldListBean();
			keyWorldListBean.keyid = activity.keyId;
			keyWorldListBean.keyword = activity.searchWord;
			
			// The duplicate check compares keyword text with equals, so a word differing only in
			// case or spacing is added as a new entry; a match sets isBusy and stops the scan.
			if (activity.keywordList != null) {
				for (KeyWorldListBean mKeyWorldListBean : activity.keywordList) {
					boolean isHad = mKeyWorldListBean.keyword.equals(activity.searchWord);
					LogUtils.i("QueryActivity",
							mKeyWorldListBean.keyword + "isHad----------------:" + isHad);
					if (isHad) {
						activity.isBusy = true;
						break;
					}
				}
				
				LogUtils.i("QueryActivity", activity.isBusy + "----------contains-------------");
				if (!activity.isBusy) {
					activity.keywordList.add(keyWorldListBean);
					LogUtils.i("QueryActivity",
							"---mKeyWorldBean 数量 ： " + activity.keywordList.size());
					activity.isBusy = false;
					activity.keywordAdapter.notifyDataSetChanged();
				}
				
			} else {
				
				// First keyword: the list is created here, and an adapter is created only if none
				// exists yet, as an inner-class instance bound to this activity.
				activity.keywordList = new ArrayList<KeyWorldListBean>();
				activity.keywordList.add(keyWorldListBean);
				activity.isBusy = false;
				if (activity.keywordAdapter == null ) {
					activity.keywordAdapter = activity.new KeywordAdapter();
				}
				activity.keywordAdapter.notifyDataSetChanged();
			}

			// News loading runs for every "true" reply, including when the keyword was already in
			// the list.
			activity.loadChannelNews(mAddKeyWorldBean.keyid);
		}
	}
}
