/*
 * Handles the response to a message fragment's load-more request. A success body is appended to
 * buffer, advances pageIndex and adds its messages to the end of the list. Any other body is taken
 * as the end of the data and disables pull-up loading. A 401 failure starts a token refresh with a
 * retry listener.
 */
package com.jallatix.android.fragment;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.MessageListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.util.List;

class MessageLoadMoreCallback extends RequestCallBack<String> {
    final MyMessageFragment fragment;

    MessageLoadMoreCallback(MyMessageFragment myMessageFragment) {
        fragment = myMessageFragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.i("MyMessageFragment", "Message列表   请求失败 ：" + e.getExceptionCode());
        if (e.getExceptionCode() == 401) {
            //Token过期,重新获取Token,再次发起请求
            ConfigPrefs.setBoolean(fragment.context, "get_token", true);
            BaseApplication application = (BaseApplication) fragment.context.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new MyMessageTokenRetryCallback(MessageLoadMoreCallback.this));
        } else {
            // Load-more is ended here only for non-401 failures; on 401 the footer state stays as
            // it is while the token is renewed.
            fragment.listView.stopLoadMore();//结束底部加载
        }


    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        LogUtils.i("MyMessageFragment", "Message列表  请求成功 ：" + stringResponseInfo.result);
        String json = stringResponseInfo.result;

        if (json.contains("成功")) {
            // The page is recorded in buffer.
            fragment.buffer.append(json);
            // pageIndex is advanced only here, after a page arrives with the success marker.
            fragment.pageIndex++;
            MessageListBean messageListBean = new Gson().fromJson(json, MessageListBean.class);
            List<MessageListBean.MessageList> list = messageListBean.messagelist;

            // messages and adapter must already exist, as set by an earlier load.
            fragment.messages.addAll(list);
            fragment.adapter.notifyDataSetChanged();

        } else {
            ToastHelper.showShort(fragment.context, "没有更多");
            fragment.listView.setPullLoadEnable(false);
        }


        fragment.listView.stopLoadMore();//结束底部加载
    }
}
