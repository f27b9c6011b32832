/*
 * Shows every news channel as a grid of toggle cells and keeps each channel's subscription in step
 * across SharedPreferences, the server and ChannelActivity's static list of subscribed names.
 * initView reads the logged-in uid from the local login_info table, inflates the grid and
 * registers with EventBus until the view detaches. initData then fetches all channels, and
 * processJson builds the adapter from the first tree node's children. A click flips the cell,
 * stores the new state under "key" plus the channel text, and starts a chain of HTTP calls that
 * subscribe or unsubscribe and then reload the subscribed names. A ContentEvent reloads all
 * channels and copies the server's flags into the same preferences before redrawing.
 */
package com.peldatec.srqb.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.activity.ChannelActivity;
import com.peldatec.srqb.bean.AllItemBean;
import com.peldatec.srqb.bean.AllItemBean.children;
import com.peldatec.srqb.bean.AllItemBean.tree;
import com.peldatec.srqb.bean.GetChannelBean;
import com.peldatec.srqb.bean.GetChannelBean.rows;
import com.peldatec.srqb.bean.ItemBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.event.Event.ChannelEvent;
import com.peldatec.srqb.event.Event.ContentEvent;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名 NewsGridController
 * @功能描述 显示所有item的控件
 */
public class NewsGridController extends Controller implements
		AdapterView.OnItemClickListener {
	protected static final String TAG = "NewsGridController";
	private GridView mGridView;
	private GridViewAdapter mAdapter;
	/**
	 * Channels of the first tree node. They back the adapter, and click positions index into this
	 * list. It is null until processJson runs, and getCount treats that as an empty grid.
	 */
	private List<children> mChildren;
	/**
	 * Prefix for the subscription preference keys, so a channel with text Sports is stored under
	 * keySports. The key field below holds the same prefix, so onItemClick and onEventMainThread
	 * read and write the same entries.
	 */
	protected static final String KEY = "key";
	private ViewHolder mViewHolder;
	private boolean mFlag;
	private ItemBean mBean;
	private List<ItemBean> mMyArrayList = new ArrayList<ItemBean>();

	private String mData;
	private int mSize;
	/**
	 * Logged-in user id from login_info, sent as the uid parameter of every request. It stays null
	 * if no matching row exists.
	 */
	private String mUid;
	 final String key = "key";
	 private static final int LODING = 0;//加载中
	 private String mAllItemId;
	 private String mChannelId;
	public NewsGridController(Context context, String data) {
		super(context);
		mData = data;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View initView(Context context) {
		View view = View.inflate(mContext, R.layout.channel_item_grid, null);
		LoginDBOpenHelper helper = new LoginDBOpenHelper(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only rows whose text column equals uid are read. If several rows match, the loop leaves
		// the uid of the last one.
		Cursor cursor = db.query("login_info", new String[] {"text","uid" },
				"text=?", new String[] { "uid" }, null, null, null);
		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		db.close();
		mGridView = (GridView) view.findViewById(R.id.news_grid_view);
		// Registration lets onEventMainThread receive ContentEvent. The detach listener below
		// undoes it, so the bus stops holding this controller once the view leaves the window.
		EventBus.getDefault().register(this);
		// 页面被移除或界面销毁时取消注册
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				EventBus.getDefault().unregister(NewsGridController.this);
			}
		});
		return view;
	}

	@SuppressWarnings("javadoc")
	@Override
	public void initData() {
		HttpUtils utils = new HttpUtils();
		String url = "http://api.newsapp.example/Api/Channel/GetAllChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params = new RequestParams();
		// This relies on initView having set mUid before initData is called.
		params.addQueryStringParameter("uid", mUid);
		utils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						// On failure only a log line is written, so the grid stays empty because
						// getCount returns 0.
						Log.d(TAG, "访问网络失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// 解析解决
						processJson(result);

					}
				});

	}

	private void processJson(final String result) {
		Gson gson = new Gson();
		final AllItemBean allItemBean = gson.fromJson(result, AllItemBean.class);

		// Each pass takes element 0, so mChildren ends as the first tree node's children when the
		// tree is non-empty. When the tree is empty, mChildren keeps its previous value, which is
		// null at first.
		List<tree> listTree = allItemBean.tree;
		for (int i = 0; i < listTree.size(); i++) {
			tree mtree = listTree.get(0);
			mChildren = mtree.children;
		}
		

		// The adapter is created only after the data arrives, so the grid shows nothing and
		// ignores clicks until then.
		mAdapter = new GridViewAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

	}

		
	
	@SuppressWarnings("javadoc")
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,final int position,
			long id) {
		// The stored preference, not the server, decides the branch: false subscribes and true
		// unsubscribes. The cell background changes at once, before any response arrives.
		final children children = mChildren.get(position);
		// 从SharedPreferences中获取订阅状态
		boolean hasSubscribed= PreferenceUtils.getBoolean(mContext, KEY + children.text);
		children.HasSubscribed=hasSubscribed;
		if (!children.HasSubscribed) {
			view.setBackgroundResource(R.drawable.bg_choice_btn_checked);
			//保存网上订阅
			HttpUtils utils= new HttpUtils();
			String url="http://api.newsapp.example/Api/Channel/AddSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params= new RequestParams();
			params.addQueryStringParameter("uid", mUid);
			// Channel id and name identify the channel to add for this uid.
			params.addQueryStringParameter("channelid",children.id);
			params.addQueryStringParameter("channelname", children.text);			
		
			utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException e, String msg) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// After the add succeeds, the subscribed list is fetched with the same params,
					// so uid, channelid and channelname are all sent again.
					String url="http://api.newsapp.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
					
					utils.send(HttpMethod.GET, url, params, new RequestCallBack<String>(){

						@Override
						public void onFailure(HttpException e, String msg) {
							
						}

						@SuppressLint("ShowToast")
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							Gson gson = new Gson();
							GetChannelBean getChannelBean = gson.fromJson(result, GetChannelBean.class);
							
							List<rows> listRows = getChannelBean.rows;

								new ChannelActivity();
								// The static list in ChannelActivity is cleared and refilled with
								// the names the server now reports as subscribed.
								List<String> mMyArrayList = ChannelActivity.mMyArrayList;
								mMyArrayList.clear();
							for (int i = 0; i < listRows.size(); i++) {						
								System.out.println(listRows.get(i).Name+"==row===全部频道的订阅的频道  第一次查询");
								String name = listRows.get(i).Name;
								// A ChannelEvent is posted and the grid redrawn for each name
								// added. With no rows, the list is just cleared and neither
								// happens.
								mMyArrayList.add(name);
								//再需要更新
								EventBus.getDefault().post(new ChannelEvent());
								mAdapter.notifyDataSetChanged();
							}
							
						}
						
					});

				}				
			});
			// The new state is set right after the request is queued, not in its callback, so a
			// failed request still leaves the channel marked subscribed locally.
			children.HasSubscribed = true;

		} else {
			view.setBackgroundResource(R.drawable.bg_choice_btn_default);
				HttpUtils utils1= new HttpUtils();
				// Removal first reloads all channels to find the server id of the clicked cell.
				String url="http://api.newsapp.example/Api/Channel/GetAllChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				RequestParams params1= new RequestParams();
				params1.addQueryStringParameter("uid", mUid);
				utils1.send(HttpMethod.POST, url, params1, new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException e, String msg) {
					}

					@SuppressWarnings("javadoc")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;						
						Gson gson = new Gson();
						AllItemBean allItemBean = gson.fromJson(result, AllItemBean.class);
						
						List<tree> listTree = allItemBean.tree;
						// The click position indexes the first tree node's children in this fresh
						// response. This assumes the server keeps the order that mChildren was
						// built from.
						mAllItemId = listTree.get(0).children.get(position).id;
						
						HttpUtils utils= new HttpUtils();
						String url="http://api.newsapp.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
						final RequestParams params= new RequestParams();
						params.addQueryStringParameter("uid", mUid);
						// Fetches this user's current subscriptions so the row for the clicked
						// channel can be found.
						utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>(){

							@Override
							public void onFailure(HttpException e, String msg) {
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								Gson gson = new Gson();
								GetChannelBean getChannelBean = gson.fromJson(result, GetChannelBean.class);
								
								final List<rows> listRows = getChannelBean.rows;
								for (int i = 0; i < listRows.size(); i++) {
									mChannelId = listRows.get(i).ChannelId;
									// Only the subscription row for the clicked channel is
									// removed. Its Sno, not the channel id, is sent as channelid.
									if (mAllItemId.equals(mChannelId)) {
										String sno = listRows.get(i).Sno;
										HttpUtils utils= new HttpUtils();
										
										String url="http://api.newsapp.example/Api/Channel/RemoveSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
										RequestParams params= new RequestParams();
										params.addQueryStringParameter("uid", mUid);
										params.addQueryStringParameter("channelid", sno);
										
										utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>(){

											@Override
											public void onFailure(
													HttpException e,
													String msg) {
												
											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												String url="http://api.newsapp.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
												
												// utils and params here are the ones built for the
												// removal, so the reload sends uid and that Sno.
												utils.send(HttpMethod.GET, url, params, new RequestCallBack<String>(){

													@Override
													public void onFailure(HttpException e,
															String msg) {
														
													}

													@Override
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														String result = responseInfo.result;
														Gson gson = new Gson();
														GetChannelBean getChannelBean = gson.fromJson(result, GetChannelBean.class);
														
														List<rows> listRows = getChannelBean.rows;
														
															new ChannelActivity();
															// As on the subscribe path, the static names list is
															// replaced by the server's current subscriptions,
															// with one ChannelEvent and redraw per name.
															List<String> mMyArrayList = ChannelActivity.mMyArrayList;
															mMyArrayList.clear();
														for (int i = 0; i < listRows.size(); i++) {													
															
															System.out.println(listRows.get(i).Name+"==rows===");
															String name = listRows.get(i).Name;
															mMyArrayList.add(name);
															EventBus.getDefault().post(new ChannelEvent());
															mAdapter.notifyDataSetChanged();
														}

													}
													
												});
												
											}
											
										});
									}


								}

								
							}
							
						});

					}
					
				});

							
			// The flag is cleared before the chain finishes, mirroring the subscribe path.
			children.HasSubscribed = false;

		}
		// 保存
		PreferenceUtils.setBoolean(mContext, KEY + children.text,
				children.HasSubscribed);
		// The event is posted and the grid redrawn right away, so subscribers and this grid see
		// the locally saved state. The network callbacks repeat this later with server data.
		EventBus.getDefault().post(new ChannelEvent());
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * EventBus calls this on the main thread when a ContentEvent is posted. It reloads all
	 * channels and writes each channel's server HasSubscribed flag into preferences under key plus
	 * its text, so getView's highlighting follows the server. Both branches store the same value.
	 */
	public void onEventMainThread(ContentEvent event) {
		System.out.println("===========NewsGridController===================");
		HttpUtils utils= new HttpUtils();
		String url="http://api.newsapp.example/Api/Channel/GetAllChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params= new RequestParams();
		params.addQueryStringParameter("uid", mUid);
		utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException e, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				AllItemBean allItemBean = gson.fromJson(result, AllItemBean.class);
				List<tree> listTree = allItemBean.tree;
				tree mTree = listTree.get(0);
				List<children> listChildren = mTree.children;
				
				for (int i = 0; i < listChildren.size(); i++) {
					Boolean HasSubscribed = listChildren.get(i).HasSubscribed;
					
					if (HasSubscribed) {
						String text = listChildren.get(i).text;
						PreferenceUtils.setBoolean(mContext, key+ text,HasSubscribed);
					}else {
						
						String text = listChildren.get(i).text;
						
						PreferenceUtils.setBoolean(mContext, key+ text,HasSubscribed);
					}
				}
				// Only preferences changed and mChildren is untouched. The redraw picks up the new
				// flags through getView.
				mAdapter.notifyDataSetChanged();
		
			}
			
		});
		
	}

	// 复写了适配器的方法
	class GridViewAdapter extends BaseAdapter {

		// 有多少条目
		@Override
		public int getCount() {
			
			// A null list before processJson yields an empty grid rather than an exception.
			return mChildren != null ? mChildren.size() : 0;
			
			
			
		}

		// 条目的内容
		@Override
		public Object getItem(int position) {
			return mChildren.get(position);
		}

		// item的id
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the data carries no numeric key used here.
			return position;
		}

		// 把item的xml文件转换成View对象
		@SuppressLint("ResourceAsColor")
		@SuppressWarnings("javadoc")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder lives in a field but is reset on every call, so it is valid only within
			// one getView.
			mViewHolder = null;

			// New rows inflate the cell layout and cache its TextView in the view's tag. Recycled
			// rows reuse the cached holder instead of looking the view up again.
			if (convertView == null) {
				View view = View.inflate(mContext,
						R.layout.subscribe_category_item, null);
				
				mViewHolder = new ViewHolder();
				mViewHolder.textItem = (TextView) view
						.findViewById(R.id.text_item);
				view.setTag(mViewHolder);
				convertView = view;
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
				
			children children = mChildren.get(position);
			mViewHolder.textItem.setText(children.text);
			// The highlight comes from the preference saved by onItemClick or onEventMainThread. A
			// subscribed channel gets white text on the checked background; otherwise it gets the
			// black item colour on the default background.
			mFlag = PreferenceUtils.getBoolean(mContext, KEY + children.text);
			
			if(mFlag){
			 	convertView.setBackgroundResource(R.drawable.bg_choice_btn_checked);
				// 改变文字颜色
				mViewHolder.textItem.setTextColor(Color.WHITE);
			}else {
				convertView.setBackgroundResource(R.drawable.bg_choice_btn_default);
				// 改变文字颜色
				mViewHolder.textItem.setTextColor(mContext.getResources().getColor(R.color.item_color_black));
			}


			return convertView;
		}

		
	}


	// 视图包含器
	class ViewHolder {
		/**
		 * Cached label of one grid cell, filled with the channel text.
		 */
		TextView textItem;

	}

}
