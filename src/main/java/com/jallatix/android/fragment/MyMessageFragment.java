/*
 * Shows the logged-in user's message list. onCreateView reads the user id from the local
 * login_info table, sets up the pull-to-refresh list and requests page 1 straight away. Every
 * request is a JSON POST carrying the stored token as a bearer header, and its response goes to
 * MessageListCallback or MessageLoadMoreCallback, both of which receive this fragment. The list's
 * refresh events go to a MyMessageRefreshListener built with this fragment. MessageHandler turns
 * MSG_REFRESH into loadMessages(true) and MSG_LOAD_MORE into loadNextPage. MessageAdapter renders
 * the shared messages list, so code that changes that list must notify the adapter.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.android.volley.RequestQueue;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean.XiaoxiBean;
import com.jallatix.android.bean2.MessageListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.view.RoundedImageView;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 我的消息 
 */
public class MyMessageFragment extends Fragment implements AdapterView.OnItemClickListener{

	/** 下拉刷新 消息 */
	protected static final int MSG_REFRESH = 0;
	/** 加载更多 消息 */
	protected static final int MSG_LOAD_MORE = 1;
	/** TAG常量 */
	private static final String TAG = "MyMessageFragment";
	/** 消息列表 */
	XListView listView;
	/** 为空时 */
	TextView emptyText;
	/** 用户id,用于访问网络 */
	private String userId;
	/** 消息实体类 */
	private List<XiaoxiBean.rows> messageRows;
	/** 消息适配器实例 */
	MessageAdapter adapter;
	private BitmapUtils httpUtils;
	private RequestQueue requestQueue;
	/** 全局上下文 */
	Context context;
	/** 页面消息处理器 */
	MessageHandler handler;
	StringBuffer buffer;
	private BaseApplication baseApplication;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**实例化消息实体类*/
	List<MessageListBean.MessageList> messages = new ArrayList<MessageListBean.MessageList>();
	/** 加载更多时请求的页码 */
	int pageIndex = 2;
	/** 每页最大条数 */
	int pageSize = 20;
	
	/**
	 * Takes no arguments; all state is loaded in onCreateView.
	 */
	public static MyMessageFragment newInstance() {
		return new MyMessageFragment();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 全局上下文
		context = getActivity();
		// The image loader and display options are the application's shared instances, so avatars
		// here follow whatever caching those options set up.
		baseApplication = (BaseApplication) context.getApplicationContext();
		imageLoader = baseApplication.imageLoader;
		displayOptions = baseApplication.displayImageOptions;
		// 视图
		View view = inflater.inflate(R.layout.fragment_xiaoxi, null);
		listView = (XListView) view.findViewById(R.id.lv_xiaoxi);
		listView.setOnItemClickListener(this);
		emptyText = (TextView) view.findViewById(R.id.tv_xiaoxi);
		httpUtils = new BitmapUtils(getActivity());
		// Created on the main thread that runs onCreateView, so handleMessage, and the requests it
		// starts, run on that thread.
		handler = new MessageHandler();
		// 打开数据库查询用户id
		LoginDbHelper dbHelper = new LoginDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("login_info", null, null, null, null, null, null);
		// The last row of login_info supplies userId. With an empty table it stays null.
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("userid"));
		}
		LogUtils.info(TAG, "onCreateView mUserId :" + userId);
		cursor.close();
		db.close();
		buffer = new StringBuffer();
		// 配置listview
		setupListView();
		// 加载消息
		loadMessages(false);
		return view;
	}

	/**
	 * 配置listview
	 */
	private void setupListView() {
		// 上拉加载，下拉刷新
		listView.setPullRefreshEnable(true);//启用
		listView.setPullLoadEnable(true);

		// 设置监听器,回调
		listView.setXListViewListener(new MyMessageRefreshListener(this));
	}
	
	/**
	 * 加载消息列表
	 */
	final void loadMessages(boolean isRefresh) {
		// The login flag is read fresh on each call. A logged-out user sees the empty text instead
		// of the list, and no request is sent.
		boolean loginStatus = LoginPrefs.getBoolean(getActivity(), "login");
		if (!loginStatus) {
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			String accessToken = ConfigPrefs.getString(context, "token", null);
			params.addHeader("Authorization", "Bearer " + accessToken);
			 
			// Every value is a string, so the body looks like {"pageindex":"1","pagesize":"20",…}.
			// A refresh always asks for page 1.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userId);
			map.put("appid", "YOUR_APP_ID");
			map.put("pageindex", "1");
			map.put("pagesize", String.valueOf(pageSize));
			JSONObject jsonObject = new JSONObject(map);
			// If encoding fails, the stack trace is printed and the request is still sent without
			// a body.
			try {
				params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// isRefresh lets the callback tell a pull-to-refresh apart from the first load.
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.api.news-app.example/api/app/usermessagelist", params, new MessageListCallback(this, isRefresh));
		}
	}
	
	/**
	 * 加载下页
	 */
	final void loadNextPage() {
		// Unlike loadMessages, this skips the login check. It sends pageIndex as it stands at call
		// time; that field starts at 2 because the first load always fetches page 1 with pageSize
		// rows.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String accessToken = ConfigPrefs.getString(context, "token", null);
		params.addHeader("Authorization", "Bearer " + accessToken);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("pageindex", String.valueOf(pageIndex));
		map.put("pagesize", String.valueOf(pageSize));
		JSONObject jsonObject = new JSONObject(map);
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 向服务器发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.api.news-app.example/api/app/usermessagelist", params, new MessageLoadMoreCallback(this));
	}

	/**
	 * 列表项目的点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}

	/**
	 * 消息实体类的适配器
	 */
	class MessageAdapter extends BaseAdapter {

		/**适配器创建过程中, 创建viewHolder*/
		private ViewHolder holder;

		@Override
		public int getCount() {
			// Counts messages, not messageRows, so the list shows exactly what messages holds.
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids move when items are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// 初始化viewholder,并设置设置viewHolder的子项
			holder = null;
			// A recycled row reuses the ViewHolder stored in its tag. Only a null convertView is
			// inflated and tagged with a new holder.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_xiaoxi, null);
				//实例化viewHolder
				holder = new ViewHolder();
				//取得子项的控件id
				holder.timeText = (TextView) convertView.findViewById(R.id.item_xiaoxi_tv_time);
				holder.contentText = (TextView) convertView.findViewById(R.id.item_xiaoxi_tv_content);
				holder.nicknameText = (TextView) convertView.findViewById(R.id.item_xiaoxi_tv_nickname);
				holder.avatar = (RoundedImageView) convertView.findViewById(R.id.item_xiaoxi_iv_pic);
				//绑定
				convertView.setTag(holder);
			} else {
				//缓存
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 赋值
			MessageListBean.MessageList messageList = messages.get(position);
			
			//时间
			holder.timeText.setText(DateUtils.changeDateTime(messageList.messagetimedt));
			//昵称
			holder.nicknameText.setText(messageList.usernick);
			//内容
			holder.contentText.setText(messageList.messagecontent);
			//头像
			if (messageList.userportrait != null && !TextUtils.isEmpty(messageList.userportrait)) {
				// Portrait URLs are trimmed before loading. A null or empty URL shows the default
				// head instead, which also replaces any image left over from a recycled row.
				imageLoader.displayImage(messageList.userportrait.trim(), holder.avatar, displayOptions);
			} else {
				holder.avatar.setImageResource(R.drawable.big_head);
			}
		
			LogUtils.info(TAG, "头像："+ (messageList.userportrait == null ? null : messageList.userportrait.trim()));
			return convertView;
		}
	}
	
	/**
	 * 列表项的控件缓存
	 */
	class ViewHolder {
		/**
		 * Holds the four row views so that getView skips findViewById on recycled rows.
		 */
		TextView timeText;
		TextView contentText;
		TextView nicknameText;
		RoundedImageView avatar;
	}
	
	/**
	 * 消息处理器
	 */
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			// Message codes other than these two only reach the base handler call.
			switch (msg.what) {
			case MSG_REFRESH:
				// 刷新处理
				LogUtils.info(TAG, "下拉刷新");
				loadMessages(true);
				break;
			case MSG_LOAD_MORE:
				// 加载更多
				LogUtils.info(TAG, "加载更多");
				loadNextPage();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
