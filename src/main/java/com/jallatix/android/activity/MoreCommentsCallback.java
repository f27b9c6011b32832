/*
 * Handles each later page of comments. A reply containing "成功" is parsed with Gson, appended to
 * activity.commentList and counted by advancing pageIndex; otherwise the footer shows its no-more
 * text. A 401 failure refreshes the token and registers MoreCommentsTokenRetry to call
 * loadMoreComments again. Any other failure just ends the load-more state.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;

class MoreCommentsCallback extends RequestCallBack<String>
{
    final NewsDetailActivity activity;

    MoreCommentsCallback(NewsDetailActivity activity)
    {
        this.activity = activity;
    }

    /**
     * 返回网络请求结果
     *
     * @param info 返回的数据
     */
    @Override
    public void onSuccess(ResponseInfo<String> info)
    {
        LogUtils.i("NewsDetailActivity", "获取更多评论列表  请求成功 ：" + info.result);
        String result = info.result;

        if (result.contains("成功"))
        {
            NewsCommentListBean newsCommentListBean = new Gson().fromJson(result, NewsCommentListBean.class);
            // This appends, so commentList must already have been set by the first-page load.
            activity.commentList.addAll(newsCommentListBean.commentlist);
            // pageIndex advances only after a page was appended; for example, 2 becomes 3, while a
            // reply without "成功" leaves it at 2.
            activity.pageIndex++;
            activity.commentListView.stopLoadMore();
        } else
        {
            activity.commentListView.stopLoadMore();
            activity.commentListView.setFootViewText("没有更多");
        }
        activity.commentAdapter.notifyDataSetChanged();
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
        LogUtils.i("NewsDetailActivity", "获取更多评论列表   请求失败 ：" + error.getExceptionCode());

        int codeState = error.getExceptionCode();
        LogUtils.i("NewsDetailActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // On 401 the load-more state stays open while the retry runs; only other codes close it
        // here.
        if (codeState == 401)
        {
            ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
            BaseApplication baseApplication = (BaseApplication) activity.getApplication();
            baseApplication.getAccessToken();
            baseApplication.setOnTokenRequestListener(new MoreCommentsTokenRetry(this));
        } else
        {
            activity.commentListView.stopLoadMore();
        }
    }

}
