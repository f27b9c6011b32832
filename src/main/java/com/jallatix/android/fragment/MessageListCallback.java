/*
 * Handles a message fragment's message-list response in two modes, chosen by refresh. A
 * pull-to-refresh response is deduplicated by messageid against the shown messages, and new items
 * go on top. A plain load replaces the list and the adapter, and switches between the list and the
 * empty text. A 401 failure renews the token, and a retry listener repeats the load in the same
 * mode. Both success and failure end the header refresh.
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

class MessageListCallback extends RequestCallBack<String> {
    final MyMessageFragment fragment;
    /**
     * True for a pull-to-refresh load, which merges new items; false for a full load, which
     * replaces the list.
     */
    final boolean refresh;

    MessageListCallback(MyMessageFragment myMessageFragment, boolean b) {
        fragment = myMessageFragment;
        refresh = b;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.i("MyMessageFragment", "Message列表   请求失败 ：" + e.getExceptionCode());
        if (e.getExceptionCode() == 401) {
            //Token过期,重新获取Token,再次发起请求
            ConfigPrefs.setBoolean(fragment.context, "get_token", true);
            BaseApplication application = (BaseApplication) fragment.context.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new MessageListTokenRetry(MessageListCallback.this));
        }

        // Runs for every failure, 401 included, so the header refresh ends even while the token is
        // being renewed.
        fragment.listView.stopRefresh();//结束头部刷新

    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {

        LogUtils.i("MyMessageFragment", "Message列表  请求成功 ：" + stringResponseInfo.result);
        String json = stringResponseInfo.result;

        if (refresh) {
            //得到新数据
            MessageListBean messageListBean = new Gson().fromJson(json, MessageListBean.class);
            // A missing body or a missing messagelist becomes an empty list, which leaves nothing
            // to add.
            List<MessageListBean.MessageList> list = messageListBean != null && messageListBean.messagelist != null
                    ? messageListBean.messagelist : new ArrayList<MessageListBean.MessageList>();

            //记录新数据中id已出现在列表中的条目下标
            ArrayList<Integer> indexList = new ArrayList<>();

            // An item counts as already shown when its messageid is already in the list.
            Set<String> seen = new HashSet<String>();
            if (fragment.messages != null) {
                for (MessageListBean.MessageList shown : fragment.messages) {
                    seen.add(shown.messageid);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                if (seen.contains(list.get(i).messageid)) {
                    indexList.add(i);
                }
            }
            //移除 新数据 中id跟老数据重复id
            int k = 0;
            // Removals go in ascending index order, and k shifts each later index down by the
            // number already removed. For duplicates at [1, 3] among five items, index 1 is
            // removed, then 3 - 1 = 2, which was item 3 originally.
            for (int i = 0; i < indexList.size(); i++) {
                int index = indexList.get(i);
                list.remove(index + k);
                k--;
            }
            if (list.size() > 0) {
                LogUtils.i("MyMessageFragment", "大于0");

                // The response is added to buffer only when it brought new items.
                fragment.buffer.append(json);

                if (fragment.messages == null) {
                    fragment.messages = new ArrayList<>();
                }
                // If no adapter exists yet, one is created and attached so the new items can be
                // shown.
                if (fragment.adapter == null) {
                    fragment.adapter = fragment.new MessageAdapter();
                    fragment.listView.setAdapter(fragment.adapter);
                }
                // New items go in at position 0, in server order, ahead of the older ones.
                fragment.messages.addAll(0, list);
                fragment.adapter.notifyDataSetChanged();//刷新集合数据
            }


        } else {
            // Only a body that contains the success marker is parsed; otherwise the list is hidden
            // and the empty text is shown.
            if (json.contains("成功")) {
                fragment.buffer.append(json);
                MessageListBean messageListBean = new Gson().fromJson(json, MessageListBean.class);
                fragment.messages = messageListBean.messagelist;


                fragment.listView.setVisibility(View.VISIBLE);
                fragment.emptyText.setVisibility(View.GONE);


                fragment.adapter = fragment.new MessageAdapter();
                fragment.listView.setAdapter(fragment.adapter);
                // A full first page enables pull-up loading: with a pageSize of 20, 20 or more
                // items enable it, and 19 disable it.
                if (fragment.messages.size() >= fragment.pageSize) {
                    fragment.listView.setPullLoadEnable(true);
                } else {
                    fragment.listView.setPullLoadEnable(false);
                }
            } else {
                fragment.listView.setVisibility(View.GONE);
                fragment.emptyText.setVisibility(View.VISIBLE);
            }


        }
        fragment.listView.stopRefresh();//结束头部刷新
    }
}
