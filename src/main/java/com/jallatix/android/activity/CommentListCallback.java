/*
 * Handles the reply to a comment list request from CompanySecondPinglunActivity, either a first
 * page or, when isLoadMore is set, a further page. A reply containing the marker string is parsed
 * with Gson into NewsCommentListBean. A first page replaces the activity's comments list; a
 * further page is appended and advances pageIndex. Each case tells footView whether more pages may
 * follow. A 401 failure refreshes the token and registers CommentListTokenRetry, which calls
 * loadComments again with the same isLoadMore.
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

import java.util.List;

class CommentListCallback extends RequestCallBack<String>
{
    final CompanySecondPinglunActivity activity;
    /**
     * True for a further page. It decides between appending and replacing, and is passed on to the
     * retry.
     */
    final boolean isLoadMore;

    CommentListCallback(CompanySecondPinglunActivity activity, boolean isLoadMore)
    {
        this.activity = activity;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        LogUtils.i("CompanySecondPinglunActivity", "获取评论列表   请求失败 ：" + error.getExceptionCode());
        int exceptionCode = error.getExceptionCode();
        LogUtils.i("CompanySecondPinglunActivity", "请求失败 ：状态码 =" + error.getExceptionCode());
        // Failures other than 401 are only logged; the list and the progress bar stay as they
        // were.
        if (exceptionCode == 401)
        {
            // Token expired: fetch a new one, the listener repeats the request
            ConfigPrefs.setBoolean(this.activity.getApplication(), "get_token", true);
            BaseApplication application = (BaseApplication)this.activity.getApplication().getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new CommentListTokenRetry(this));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        LogUtils.i("CompanySecondPinglunActivity", "获取评论列表  请求成功 ：" + responseInfo.result);
        String response = responseInfo.result;
        if (response.contains("成功"))
        {
            Gson gson = new Gson();
            NewsCommentListBean bean = gson.fromJson(response, NewsCommentListBean.class);
            if (this.isLoadMore)
            {
                // pageIndex is raised only here, on a parsed further page.
                this.activity.pageIndex++;
                List<NewsCommentListBean.CommentList> commentList = bean.commentlist;
                this.activity.comments.addAll(commentList);

                // A short page means there is nothing more to load
                if (commentList.size() < this.activity.pageSize)
                {
                    this.activity.footView.onFinishLoad(false);
                }
                else
                {
                    this.activity.footView.onFinishLoad(true);
                }
            }
            else
            {
                // The parsed list object replaces the old one, so earlier entries are dropped.
                this.activity.comments = bean.commentlist;
                // The same check is made on the whole list: with pageSize 10, a first page of 7
                // comments stops further loading, while 10 keeps it on.
                if (this.activity.comments.size() < this.activity.pageSize)
                {
                    this.activity.footView.onFinishLoad(false);
                }
                else
                {
                    this.activity.footView.onFinishLoad(true);
                }
            }
        }
        else if (this.isLoadMore)
        {
            this.activity.footView.onFinishLoad(false);
        }

        // Runs for every HTTP success, even without the marker string, so the list is shown and
        // the progress bar hidden either way.
        this.activity.commentListView.setVisibility(View.VISIBLE);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.requestProgressBar.setVisibility(View.GONE);
    }
}
