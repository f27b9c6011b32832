/*
 * Handles the reply to a request for a further page of comments. A body containing "成功" is parsed
 * with Gson, and its commentlist is appended to the activity's comments, after which pageIndex
 * advances and the load-more state stops. Any other body schedules StopLoadMoreRunnable after 300
 * ms to stop loading and set the footer. A 401 refreshes the token and calls loadComments again.
 */
package com.jallatix.android.activity;

import android.os.Handler;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class LoadMoreCommentsCallback extends RequestCallBack<String> {

    final CompanyDetailActivity activity;

    LoadMoreCommentsCallback(CompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyDetailActivity", "获取更多评论列表   请求失败 ：" + error.getExceptionCode());
        int statusCode = error.getExceptionCode();
        LogUtils.i("CompanyDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        if (statusCode == 401) {
            ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
            BaseApplication app = (BaseApplication) activity.getApplication();
            app.getAccessToken();
            app.setOnTokenRequestListener(new RetryLoadMoreTokenListener(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        LogUtils.i("CompanyDetailActivity", "获取更多评论列表  请求成功 ：" + info.result);
        String content = info.result;
        if (content.contains("成功")) {
            Gson gson = new Gson();
            NewsCommentListBean response = gson.fromJson(content, NewsCommentListBean.class);
            activity.comments.addAll(response.commentlist);
            // pageIndex advances only after a successful page, so a reply without "成功" leaves the
            // next request asking for the same page.
            activity.pageIndex++;
            activity.commentListView.stopLoadMore();
        } else {
            // The no-argument Handler binds to the looper of the thread delivering this callback.
            new Handler().postDelayed(new StopLoadMoreRunnable(this), 300);
        }
        activity.commentAdapter.notifyDataSetChanged();
    }

}
