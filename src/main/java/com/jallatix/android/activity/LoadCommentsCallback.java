/*
 * Handles the reply to the first page of comments on the company detail screen. A body containing
 * "成功" is parsed with Gson into NewsCommentListBean, and its commentlist replaces the activity's
 * comments; otherwise the footer reads "没有更多". Both paths hide the blank-comment view, stop the
 * load-more state and notify the adapter. A 401 refreshes the token and calls loadFirstCommentPage
 * again.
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

class LoadCommentsCallback extends RequestCallBack<String> {

    final CompanyDetailActivity activity;

    LoadCommentsCallback(CompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyDetailActivity", "获取评论列表   请求失败 ：" + error.getExceptionCode());
        int statusCode = error.getExceptionCode();
        LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        if (statusCode == 401) {
            ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
            BaseApplication app = (BaseApplication) activity.getApplication();
            app.getAccessToken();
            app.setOnTokenRequestListener(new RetryCommentsTokenListener(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        LogUtils.i("CompanyDetailActivity", "获取评论列表  请求成功 ：" + info.result);
        String content = info.result;
        if (content.contains("成功")) {
            Gson gson = new Gson();
            NewsCommentListBean response = gson.fromJson(content, NewsCommentListBean.class);
            // Assigned rather than appended, so any comments already held are discarded.
            activity.comments = response.commentlist;
            activity.blankCommentView.setVisibility(View.GONE);
        } else {
            activity.blankCommentView.setVisibility(View.GONE);
            activity.commentListView.setFootViewText("没有更多");
        }
        // Runs after both branches so the footer stops loading whether or not comments arrived.
        activity.commentListView.stopLoadMore();
        activity.commentAdapter.notifyDataSetChanged();
    }
}
