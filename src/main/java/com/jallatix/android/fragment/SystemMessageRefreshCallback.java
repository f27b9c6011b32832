/*
 * Handles the reply to a page-1 request for SystemMessageFragment's message list, in one of two
 * modes fixed at construction. On success it parses the reply with Gson, treats a missing body or
 * list as empty, and then merges new items, replaces the list or shows the empty view. On a 401 it
 * requests a new token and registers a SystemMessageRefreshTokenRetry that calls loadFirstPage
 * with the same flag. The header refresh state is ended on every outcome.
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Page 1 of the system messages. With refresh true, messages not seen before go to the top of the
 * list; with refresh false, the reply replaces the whole list and adapter.
 */
class SystemMessageRefreshCallback extends RequestCallBack<String> {
    private static final String TAG = "XiTongFragment";
    final SystemMessageFragment fragment;
    final boolean refresh;

    SystemMessageRefreshCallback(SystemMessageFragment systemMessageFragment, boolean refresh) {
        fragment = systemMessageFragment;
        this.refresh = refresh;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.i(TAG, "系统消息列表   请求失败 ：" + e.getExceptionCode());
        if (e.getExceptionCode() == 401) {
            //Token过期,重新获取Token,再次发起请求
            ConfigPrefs.setBoolean(fragment.context, "get_token", true);
            BaseApplication application = (BaseApplication) fragment.context.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new SystemMessageRefreshTokenRetry(SystemMessageRefreshCallback.this));
        }
        // Unlike the load-more path, the header stops here even on a 401, before the retried
        // request answers.
        fragment.listView.stopRefresh();//结束头部刷新
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtils.i(TAG, "系统消息列表  请求成功 ：" + responseInfo.result);
        String json = responseInfo.result;
        MessageListBean bean = new Gson().fromJson(json, MessageListBean.class);
        // Gson returns null for an empty body, so a null bean and a null list both fall back to an
        // empty list.
        List<MessageListBean.MessageList> list = bean == null || bean.messagelist == null
                ? new ArrayList<MessageListBean.MessageList>() : bean.messagelist;

        // Refresh mode does not look for the success marker; a reply with no new ids changes
        // nothing.
        if (refresh) {
            // An item counts as already shown when its messageid is already in the list.
            Set<String> seen = new HashSet<String>();
            for (MessageListBean.MessageList shown : fragment.messageList) {
                seen.add(shown.messageid);
            }
            List<MessageListBean.MessageList> fresh = new ArrayList<MessageListBean.MessageList>();
            for (MessageListBean.MessageList message : list) {
                if (!seen.contains(message.messageid)) {
                    fresh.add(message);
                }
            }
            if (fresh.size() > 0) {
                // The raw reply is cached only when it added something.
                fragment.responseCache.append(json);
                // New items keep their reply order above the old ones: with A and B shown and a
                // reply of C, A, the list becomes C, A, B.
                fragment.messageList.addAll(0, fresh);
                if (fragment.adapter == null) {
                    fragment.adapter = fragment.new MessageAdapter();
                    fragment.listView.setAdapter(fragment.adapter);
                }
                fragment.adapter.notifyDataSetChanged();
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
            }
        } else if (json.contains("成功") && list.size() > 0) {
            fragment.responseCache.append(json);
            // The list is replaced without any id check; with pageSize 20, a first page of 15
            // messages also turns load-more off below.
            fragment.messageList = list;
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.emptyView.setVisibility(View.GONE);
            // A new adapter is created because messageList now points at a different list.
            fragment.adapter = fragment.new MessageAdapter();
            fragment.listView.setAdapter(fragment.adapter);
            // Load-more stays on only when the first page came back full.
            fragment.listView.setPullLoadEnable(list.size() >= fragment.pageSize);
        } else {
            // Reached on a body without the success marker or an empty list; only the views
            // switch, and messageList is left as it was.
            fragment.listView.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
        fragment.listView.stopRefresh();//结束头部刷新
    }
}
