/*
 * Shows system messages in a pull-to-refresh list. On view creation it reads the user id from the
 * local login table, sets up the list and its listener, and requests page 1. Later, MessageHandler
 * calls loadFirstPage for a refresh or loadNextPage for further pages. Both requests post the user
 * id, app id, page index and page size as a JSON body with a bearer token to the same endpoint,
 * and pass the result to separate callbacks. MessageAdapter draws the entries of messageList.
 */
package com.jallatix.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean.XitongBean;
import com.jallatix.android.bean2.MessageListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageFragment extends Fragment {
    private static final String TAG ="XiTongFragment" ;
    XListView listView;
    TextView emptyView;
    /**
     * Starts empty, so getCount returns 0 before any response fills it.
     */
    List<MessageListBean.MessageList> messageList = new ArrayList<>();
    /**
     * Handler codes: 0 reloads page 1 as a refresh, and 1 requests page pageIndex.
     */
    protected static final int MSG_REFRESH = 0;
    protected static final int MSG_LOAD_MORE = 1;
    StringBuffer responseCache;
    MessageHandler handler;
    /**
     * Page number used by loadNextPage; it starts at 2 because loadFirstPage always fetches page
     * 1.
     */
    int pageIndex = 2;
    /**
     * Items requested per page by both loads.
     */
    int pageSize = 20;
    private ViewHolder holder;
    MessageAdapter adapter;
    private BitmapUtils utils;
    Context context;
    private BaseApplication app;
    private List<XitongBean.rows> rows;
    private String mUserId;
    private String token;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        app = (BaseApplication) context.getApplicationContext();
        imageLoader = app.imageLoader;
        displayOptions = app.displayImageOptions;
        View view = inflater.inflate(R.layout.fragment_xitong, null);
        listView = (XListView) view.findViewById(R.id.lv_xitong);
        emptyView = (TextView) view.findViewById(R.id.tv_xitong);//空图

        //获取UserId,用作发请求请求不同的数据
        SQLiteDatabase database = new LoginDbHelper(context).getReadableDatabase();
        Cursor cursor = database.query("login_info", null, null, null, null, null, null);
        // Every row is read and the last row's userid wins; with no rows, mUserId stays null.
        while (cursor.moveToNext()) {
            mUserId = cursor.getString(cursor.getColumnIndex("userid"));
        }
        LogUtils.i(TAG, "mUserId :" + mUserId);
        cursor.close();
        database.close();

        utils = new BitmapUtils(getActivity());
        responseCache = new StringBuffer();
        handler = new MessageHandler();
        initListView();

        // The first request is sent as a non-refresh load.
        loadFirstPage(false);

        return view;
    }

    private void initListView() {
        // Pull-down and pull-up start enabled; gestures go to a listener built with this fragment.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new SystemMessagePullListener(this));
    }

    /**
     * 服务器 获取 系统消息
     * refresh  是否为下拉刷新
     */
    final void loadFirstPage(final boolean refresh) {
        // Always requests page 1 with the current pageSize. With no stored
        // token the header reads "Bearer null".
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String value = ConfigPrefs.getString(context, "token", null);
        params.addHeader("Authorization", "Bearer " + value);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", mUserId);
        // appid is a fixed string, the same in both requests.
        map.put("appid", "YOUR_APP_ID");
        map.put("pageindex", "1");
        map.put("pagesize", String.valueOf(pageSize));
        // The map becomes a JSON object, and its text is the UTF-8 body, with pageindex "1" and
        // pagesize "20" sent as strings.
        JSONObject jsonObject = new JSONObject(map);
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The refresh flag goes only to the callback; the request itself is the same in both
        // cases.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.api.example/api/app/systemmessagelist", params, new SystemMessageRefreshCallback(this, refresh));
    }

    /**
     * Requests page pageIndex with the same header and body shape as loadFirstPage; pageIndex is
     * not changed here.
     */
    final void loadNextPage() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String value = ConfigPrefs.getString(context, "token", null);
        params.addHeader("Authorization", "Bearer " + value);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", mUserId);
        map.put("appid", "YOUR_APP_ID");
        map.put("pageindex", String.valueOf(pageIndex));
        map.put("pagesize", String.valueOf(pageSize));
        JSONObject jsonObject = new JSONObject(map);
        try {
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.api.example/api/app/systemmessagelist", params, new SystemMessageLoadMoreCallback(this));

    }


    /**
     * Created in onCreateView, so it is bound to the main thread's looper, and both loads start
     * from there.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than 0 and 1 do nothing.
            switch (msg.what) {
                case MSG_REFRESH:
                    LogUtils.i(TAG, "下拉刷新");
                    loadFirstPage(true);
                    break;
                case MSG_LOAD_MORE:
                    LogUtils.i(TAG, "加载更多");
                    loadNextPage();
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Reads messageList on every call, so after the list changes or is replaced,
     * notifyDataSetChanged makes the change visible.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when items are inserted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder = null;
            // A view is inflated only when none is recycled; a recycled view carries its
            // ViewHolder as its tag, so each row view looks up its children once.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_xitong, null);
                holder = new ViewHolder();
                holder.nicknameView = (TextView) convertView.findViewById(R.id.item_xiaoxi_tv_nickname);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_xitong_tv_content);
                holder.dateView = (TextView) convertView.findViewById(R.id.item_xitong_tv_date);
                holder.pictureView = (ImageView) convertView.findViewById(R.id.item_xitong_iv_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MessageListBean.MessageList message = messageList.get(position);
            holder.contentView.setText(message.messagecontent);
            holder.dateView.setText(DateUtils.changeDateTime(message.messagetimedt));
            // A recycled row may still hold an earlier picture, so a missing or empty portrait
            // sets the launcher icon explicitly.
            if (message.userportrait != null && !TextUtils.isEmpty(message.userportrait)) {
                imageLoader.displayImage(message.userportrait, holder.pictureView, displayOptions);
            } else {
                holder.pictureView.setImageResource(R.drawable.ic_launcher);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views in the row's tag so getView skips repeated findViewById calls.
     */
    class ViewHolder {
        TextView contentView;
        TextView dateView;
        TextView nicknameView;
        ImageView pictureView;
    }
}
