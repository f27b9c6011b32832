/*
 * Takes the first page of comments for NewsDetailActivity. A reply containing "成功" is parsed with
 * Gson and its list replaces activity.commentList; any other reply sets the footer to its no-more
 * text. Both paths hide the blank-comment view, end the load-more state and notify the adapter, so
 * the list redraws from whatever commentList now holds. A 401 failure refreshes the token, and
 * CommentListTokenRetry2 then runs loadComments again.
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

/**
 * 
 * @描述：请求评论列表的回调
 */
class CommentListCallback2 extends RequestCallBack<String>
{
    final NewsDetailActivity activity;

    /**
     * 返回网络请求结果
     *
     * @param info 返回的数据
     */
    @Override
    public void onSuccess(ResponseInfo<String> info)
    {
        LogUtils.i("NewsDetailActivity", "获取评论列表  请求成功 ：" + info.result);
        String result = info.result;
        if (result.contains("成功"))
        {
            NewsCommentListBean newsCommentListBean = new Gson().fromJson(result, NewsCommentListBean.class);
            // This swaps in the parsed list instead of appending to it, so any earlier entries are
            // dropped.
            activity.commentList = newsCommentListBean.commentlist;
            activity.blankCommentView.setVisibility(View.GONE);
        } else
        {
            activity.blankCommentView.setVisibility(View.GONE);
            activity.commentListView.setFootViewText("没有更多");
        }
        // Runs on both branches, so the footer leaves its loading state after every successful
        // reply.
        activity.commentListView.stopLoadMore();
        activity.commentAdapter.notifyDataSetChanged();
    }

    CommentListCallback2(NewsDetailActivity activity){
        this.activity = activity;
    }

    /**
     * 网络错误的回调
     *
     * @param error 访问网络的异常
     * @param msg   异常信息
     */
    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("NewsDetailActivity", "获取评论列表   请求失败 ：" + error.getExceptionCode());

        int codeState = error.getExceptionCode();
        LogUtils.i("NewsDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Other failure codes are only logged, and no failure path here calls stopLoadMore.
        if (codeState == 401)
        {
            ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
            BaseApplication baseApplication = (BaseApplication) activity.getApplication();
            baseApplication.getAccessToken();
            baseApplication.setOnTokenRequestListener(new CommentListTokenRetry2(this));
        }
    }
}
