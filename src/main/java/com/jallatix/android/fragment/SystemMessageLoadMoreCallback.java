/*
 * Handles the reply to a next-page request for the message list held by SystemMessageFragment. On
 * success it parses the JSON with Gson, adds unseen messages to the fragment's messageList,
 * records the raw reply in responseCache and refreshes the adapter, creating it if needed. On a
 * 401 it asks BaseApplication for a new token and registers a SystemMessageLoadMoreTokenRetry that
 * calls loadNextPage again. All state it touches belongs to the fragment.
 */
package com.jallatix.android.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.MessageListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Appends the next page of system messages to the end of the list. Messages already shown (their
 * messageid equals that of a message already in the list) are skipped.
 */
class SystemMessageLoadMoreCallback extends RequestCallBack<String> {
    private static final String TAG = "XiTongFragment";
    final SystemMessageFragment fragment;

    SystemMessageLoadMoreCallback(SystemMessageFragment systemMessageFragment) {
        fragment = systemMessageFragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.i(TAG, "系统消息列表   请求失败 ：" + e.getExceptionCode());
        // On 401 the footer stays in its loading state until the retried request answers.
        if (e.getExceptionCode() == 401) {
            //Token过期,重新获取Token,再次发起请求
            ConfigPrefs.setBoolean(fragment.context, "get_token", true);
            BaseApplication application = (BaseApplication) fragment.context.getApplicationContext();
            application.getAccessToken();
            // The retry listener keeps this callback so it can reach the same fragment.
            application.setOnTokenRequestListener(new SystemMessageLoadMoreTokenRetry(SystemMessageLoadMoreCallback.this));
        } else {
            fragment.listView.stopLoadMore();//结束底部加载
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtils.i(TAG, "系统消息列表  请求成功 ：" + responseInfo.result);
        String json = responseInfo.result;
        // Any body without "成功" is the end of the list, and load-more is switched off.
        if (json.contains("成功")) {
            MessageListBean bean = new Gson().fromJson(json, MessageListBean.class);
            // The set is rebuilt from the current list on every reply; with A and B shown and a
            // page of B and C, only C is appended.
            Set<String> seen = new HashSet<String>();
            for (MessageListBean.MessageList shown : fragment.messageList) {
                seen.add(shown.messageid);
            }
            // pageIndex advances only on success, so a failed page is requested again next time.
            fragment.pageIndex++;
            // A success body without messagelist still advances pageIndex and caches the reply,
            // but adds nothing.
            if (bean.messagelist != null) {
                for (MessageListBean.MessageList message : bean.messagelist) {
                    if (!seen.contains(message.messageid)) {
                        fragment.messageList.add(message);
                    }
                }
            }
            fragment.responseCache.append(json);
            // The adapter is created and attached here only when no earlier load made one.
            if (fragment.adapter == null) {
                fragment.adapter = fragment.new MessageAdapter();
                fragment.listView.setAdapter(fragment.adapter);
            }
            fragment.adapter.notifyDataSetChanged();
            // If the list is still empty after this page, the list and empty views stay as they
            // were.
            if (!fragment.messageList.isEmpty()) {
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
            }
        } else {
            ToastHelper.showShort(fragment.context, "没有更多");
            fragment.listView.setPullLoadEnable(false);
        }
        // Runs in both branches, so the footer leaves its loading state whether or not more pages
        // exist.
        fragment.listView.stopLoadMore();//结束底部加载
    }
}
