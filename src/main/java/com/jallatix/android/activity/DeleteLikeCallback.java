/*
 * Handles the reply to a request that removes a like from a comment. Failures, including 401, are
 * only logged, with no retry. A body containing "true" makes the comment adapter redraw from its
 * current data; no count or icon is set here.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.utils.LogUtils;

class DeleteLikeCallback extends RequestCallBack<String> {

    final CompanyDetailActivity.CommentAdapter.COrder order;

    DeleteLikeCallback(CompanyDetailActivity.CommentAdapter.COrder order) {
        this.order = order;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyDetailActivity", "删除点赞   请求失败 ：" + error.getExceptionCode());
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        LogUtils.i("CompanyDetailActivity", "删除点赞  请求成功 ：" + info.result);
        if (info.result.contains("true")) {
            order.adapter.activity.commentAdapter.notifyDataSetChanged();
        }
    }
}
