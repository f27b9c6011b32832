/*
 * Shows one channel's news as a pull-to-refresh, load-more list and opens a tapped item in the
 * detail screen. initView builds the list, reads the stored uid from the local login_info table
 * and sets up the image loader. initData then fetches page one: anonymously when logged out, or,
 * when logged in, only after resolving the channel id for the channel name in mData. Refresh and
 * load-more gestures post a delayed message to mHandler, which either reruns initData or requests
 * the next page and appends it through processJson1. mList is shared by the adapter, the JSON
 * handlers and the click handler, and each successful first-page load replaces both it and the
 * adapter.
 */
package com.peldatec.srqb.controller;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.activity.NewsDetailActivity;
import com.peldatec.srqb.bean.ContentBean;
import com.peldatec.srqb.bean.GetChannelBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class NewsListController extends Controller implements AdapterView.OnItemClickListener {
	/**
	 * Public static, so it holds the Sno of the last tapped item across all instances of this
	 * controller.
	 */
	public static String mItemSno;
	/**
	 * Row being bound by getView; it is overwritten on each call, so it only means something
	 * inside that call.
	 */
	private ContentBean.NewsBean mNewsBean;
	private ContentBean.NewsBean mNewsBean1;
	private ListViewAdapter mAdapter;
	protected static final String TAG = "NewsListController";
	private XListView mListView;
	/**
	 * Set by onLoadMore and cleared by mHandler; it decides whether the delayed message loads the
	 * next page or refreshes.
	 */
	private boolean isLoadMore;
	/**
	 * Time of the previous refresh in milliseconds; it stays 0 until the first refresh, so that
	 * refresh writes no timestamp.
	 */
	private long mPreUpdateTime;
	/**
	 * Channel name this list shows; it is matched against channel Name fields to find mChannelid
	 * and is sent as channelname and keyword.
	 */
	private String mData;
	private RequestParams mParams;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Null until the first successful page arrives; the adapter reports 0 rows until then.
	 */
	private List<ContentBean.NewsBean> mList;
	private String mUid;
	private HttpUtils utils;
	private String url;
	/**
	 * Stays null until a channel lookup finds a row whose Name equals mData.
	 */
	private String mChannelid;
	private String mNewsTitle;
	private String mPicture;
	private LinearLayout mListview_pb;

	public NewsListController(Context context, String data) {
		super(context);
		mData = data;
	}

	/**
	 * Must run before initData, which uses mListView and mListview_pb. The query keeps the uid
	 * column of the login_info rows whose text is "uid"; with several rows the last one wins, and
	 * with none mUid stays null.
	 */
	protected View initView(Context context) {
		View view = View.inflate(mContext, R.layout.news_listview_item, null);
		mListView = (XListView) view.findViewById(R.id.news_list_view);
		mListview_pb = (LinearLayout) view.findViewById(R.id.listview_pb);
		LoginDBOpenHelper helper = new LoginDBOpenHelper(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("login_info", new String[] { "text", "uid" },
				"text=?", new String[] { "uid" }, null, null, null);
		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		db.close();
		// ImageLoader is a process-wide singleton, so it is configured here with defaults before
		// any row is bound.
		mLoader = ImageLoader.getInstance();
		mLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Images are cached in memory and on disk, so scrolling back to a row does not need the
		// network again.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
		return view;
	}

	/**
	 * mPage starts at 1 and is incremented on load-more, so the first load-more asks for page 2.
	 * Refresh reloads page 1 and sets it back to 1.
	 */
	private Handler mHandler = new Handler() {
		private int mPage = 1;

		// Both gestures post the same message after a 2-second delay, and isLoadMore picks the
		// path. On load-more the channel lookup and the page request are sent independently: the
		// page request carries mChannelid as it is when sent, and processJson2 updates it for
		// later pages.
		public void handleMessage(android.os.Message msg) {
			if (isLoadMore) {
				isLoadMore = false;
				/*
				 * 获取频道id
				 */
				HttpUtils utils1 = new HttpUtils();
				String url1 = "http://api.newsapp.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				RequestParams mParams1 = new RequestParams();
				mParams1.addQueryStringParameter("uid", mUid);
				utils1.send(HttpRequest.HttpMethod.POST, url1, mParams1,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								processJson2(result);
							}

							@Override
							public void onFailure(HttpException e,
									String errorMsg) {

							}
						});

				HttpUtils utils = new HttpUtils();
				String url = "http://api.newsapp.example/Api/News/GetNewsPageDataOfClient?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				mParams = new RequestParams();
				mPage++;
				mParams.addQueryStringParameter("pageindex", String.valueOf(mPage));
				mParams.addQueryStringParameter("channelid", mChannelid);
				mParams.addQueryStringParameter("channelname", mData);
				utils.send(HttpRequest.HttpMethod.GET, url, mParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e,
									String errorMsg) {
								Log.d(TAG, "访问网络失败");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								processJson1(result);
							}
						});

				// stopLoadMore runs as soon as the requests are sent, not when they finish;
				// processJson1 notifies the adapter again when the new rows arrive.
				mListView.stopLoadMore();
			} else {
				mPage = 1;
				// initData builds a new adapter, reinstalls the pull and click listeners and
				// refetches page one.
				initData();
				mListView.stopRefresh();
			}
			// This notifies whichever adapter mAdapter holds now; on the refresh path that is the
			// one initData has just created.
			mAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Picks the request by the stored login flag. Logged out sends one page-one request with an
	 * empty uid. Logged in first fetches the user's channels and requests news only for a channel
	 * whose Name equals mData, so if none matches nothing loads and the progress bar stays
	 * visible. In both cases the adapter and listeners below are set up at once, before any
	 * response arrives.
	 */
	@Override
	public void initData() {
		boolean flag = SharePreferenceUtils.getBoolean(mContext, "login");
		if (!flag) {
			HttpUtils utils = new HttpUtils();
			String url = "http://api.newsapp.example/Api/News/GetNewsPageDataOfClient?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			mParams = new RequestParams();
			mParams.addQueryStringParameter("uid", "");
			mParams.addQueryStringParameter("pageindex", "1");
			utils.send(HttpRequest.HttpMethod.GET, url, mParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String errorMsg) {
							mListview_pb.setVisibility(View.GONE);
							ToastUtil.showShort(mContext, "网络异常!");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							processJson(result);
						}
					});
		} else {
			HttpUtils utils1 = new HttpUtils();
			String url1 = "http://api.newsapp.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", mUid);
			utils1.send(HttpRequest.HttpMethod.GET, url1, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String errorMsg) {
							mListview_pb.setVisibility(View.GONE);
							ToastUtil.showShort(mContext, "网络异常!");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result_cheenel = responseInfo.result;
							Gson gson = new Gson();
							GetChannelBean mChennelBean = gson.fromJson(result_cheenel,
									GetChannelBean.class);
							List<GetChannelBean.rows> mListRows = mChennelBean.rows;
							// A page-one request is sent for each row whose Name equals mData.
							for (int i = 0; i < mListRows.size(); i++) {
								String name = mListRows.get(i).Name;
								if (mData.equals(name)) {
									mChannelid = mListRows.get(i).ChannelId;
									utils = new HttpUtils();
									url = "http://api.newsapp.example/Api/News/GetNewsPageDataOfClient?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
									mParams = new RequestParams();
									// The 精选 channel sends an empty keyword and no channelid or
									// channelname; other channels send their name as keyword and
									// channelname plus the resolved channelid.
									if (mData.equals("精选")) {
										System.out.println("+======================走的精选");
										mParams.addQueryStringParameter("uid", mUid);
										mParams.addQueryStringParameter("pageindex", "1");
										mParams.addQueryStringParameter("keyword", "");
									} else {
										System.out.println("+======================没有走精选");
										mParams.addQueryStringParameter("uid", mUid);
										mParams.addQueryStringParameter("pageindex", "1");
										mParams.addQueryStringParameter("keyword", mData);
										mParams.addQueryStringParameter("channelid", mChannelid);
										mParams.addQueryStringParameter("channelname", mData);
									}
									utils.send(HttpRequest.HttpMethod.GET, url, mParams,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(HttpException e, String errorMsg) {
													mListview_pb.setVisibility(View.GONE);
													ToastUtil.showShort(mContext, "网络异常!");
												}

												@Override
												public void onSuccess(ResponseInfo<String> responseInfo) {
													String result = responseInfo.result;
													System.out.println(result+"刷新获取的数据");
													processJson(result);
												}
											});
								}
							}
						}
					});

		}
		mAdapter = new ListViewAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// Shows the last refresh time that onRefresh stored under the "time" key.
		String time = PreferenceUtils.getString(mContext, "time");
		mListView.setRefreshTime(time);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// On the first refresh mPreUpdateTime is 0, so nothing is saved; each later
				// refresh saves the time of the previous one in yyyy-MM-dd HH:mm:ss form.
				if (mPreUpdateTime != 0) {
					String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date(mPreUpdateTime));
					PreferenceUtils.setString(mContext, "time", time);
					mListView.setRefreshTime(time);
				}
				mHandler.sendEmptyMessageDelayed(0, 2000);
				// Recorded after scheduling, so the label written on the next refresh is this
				// refresh's time.
				mPreUpdateTime = System.currentTimeMillis();
				System.out.println("刷新=======");
			}

			@Override
			public void onLoadMore() {
				// The flag has to be set before the message is handled 2 seconds later, or the
				// handler would take the refresh path.
				isLoadMore = true;
				mHandler.sendEmptyMessageDelayed(0, 2000);
				System.out.println("加载=======");
			}
		});
		mListView.setOnItemClickListener(this);
	}
	/**
	 * mChannelid takes the ChannelId of the row whose Name equals mData. If none matches, it is left
	 * unchanged.
	 */
	private void processJson2(String json2) {
		Gson gson = new Gson();
		GetChannelBean mChennelBean = gson.fromJson(json2,
				GetChannelBean.class);
		List<GetChannelBean.rows> mListRows = mChennelBean.rows;
		for (int i = 0; i < mListRows.size(); i++) {
			if (mData.equals(mListRows.get(i).Name)) {
				mChannelid = mListRows.get(i).ChannelId;
			}
		}
	}
	/**
	 * Appends the next page to mList and notifies the adapter. An empty page shows a toast but still
	 * goes through addAll.
	 */
	private void processJson1(String json1) {
		Gson gson = new Gson();
		ContentBean mBean1 = gson.fromJson(json1, ContentBean.class);
		List<ContentBean.NewsBean> news1 = mBean1.rows.news;
		if (news1.size() == 0) {
			ToastUtil.showShort(mContext, "没有更多了...");
		}
		mList.addAll(news1);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Only a response with success true touches the screen: it reveals the list, hides the
	 * progress bar, replaces mList with the page and builds a fresh adapter around it. Otherwise
	 * the previous list and the spinner stay as they were.
	 */
	private void processJson(String json) {
		Gson gson = new Gson();
		ContentBean mBean = gson.fromJson(json, ContentBean.class);
		boolean success = mBean.success;
		if (success) {
			mListView.setVisibility(View.VISIBLE);
			mListview_pb.setVisibility(View.GONE);
			mList = mBean.rows.news;
			mAdapter = new ListViewAdapter();
			mListView.setAdapter(mAdapter);
		}
	}
	/**
	 * position counts the list's header row, so position 1 maps to mList index 0. The Sno is
	 * stored as a read flag, which getView turns into a gray title after the adapter refresh, and
	 * it is also saved under "lishi". The activity receives the Sno, the picture, the title and a
	 * reading URL built from the Sno.
	 */
	@Override
	public void onItemClick(AdapterView<?> view_adapter, View view,
			int position, long id) {
		mNewsBean1 = mList.get(position - 1);
		mItemSno = mNewsBean1.Sno;
		mNewsTitle = mNewsBean1.Title;
		mPicture = mNewsBean1.Picture;
		String url = "http://wx.newsapp.example/Front/App/AppReadSingle.aspx?sno=" + mItemSno;
		PreferenceUtils.setBoolean(mContext, mNewsBean1.Sno, true);
		PreferenceUtils.setString(mContext, "lishi", mNewsBean1.Sno);
		mAdapter.notifyDataSetChanged();
		Intent mIntent = new Intent(mContext, NewsDetailActivity.class);
		mIntent.putExtra("ITEMSNO", mItemSno);
		mIntent.putExtra("ITEMURL", mPicture);
		mIntent.putExtra("NEWSTITLE", mNewsTitle);
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("url", url);
		mContext.startActivity(mIntent);
	}

	class ListViewAdapter extends BaseAdapter {
		private static final int TYPE_1 = 0;// 一张大图片
		private static final int TYPE_2 = 1;// 一张小图片
		@Override
		public int getViewTypeCount() {
			// Must match the two values getItemViewType returns, so the list only recycles each
			// layout into rows of the same type.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Every fifth row from 0 uses the big-picture layout and all other rows use the small
			// one: position 10 gives 0 and TYPE_1, while position 7 gives 2 and TYPE_2.
			int positionn = position % 5;
			if (positionn == 0) {
				return TYPE_1;
			} else {
				if (positionn >= 5) {
					return TYPE_2;
				} else {
					return TYPE_2;
				}
			}
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view always comes from a row of the same type, so casting its tag to
		 * ViewHolder1 or ViewHolder2 matches its layout. The picture URL is set as the image tag
		 * only when the view is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;

			 mNewsBean = mList.get(position);
			String picture = mNewsBean.Picture;
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = View.inflate(mContext,
							R.layout.item_news_big_one, null);
					holder1 = new ViewHolder1();
					holder1.ivPic = (ImageView) convertView
							.findViewById(R.id.item_news_iv_pic);
					holder1.tvTitle = (TextView) convertView
							.findViewById(R.id.item_news_tv_title);
					holder1.tvSource = (TextView) convertView
							.findViewById(R.id.item_news_tv_source);
					holder1.ivPic.setTag(picture);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = View.inflate(mContext,
							R.layout.item_news_one, null);
					holder2 = new ViewHolder2();
					holder2.ivPic = (ImageView) convertView
							.findViewById(R.id.item_news_iv_pic);
					holder2.tvTitle = (TextView) convertView
							.findViewById(R.id.item_news_tv_title);
					holder2.tvSource = (TextView) convertView
							.findViewById(R.id.item_news_tv_source);
					holder2.ivPic.setTag(picture);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_1:
				holder1.tvTitle.setText(mNewsBean.Title);
				holder1.tvSource.setText(mNewsBean.Source);
				holder1.tvSource.setTextColor(mContext.getResources().getColor(R.color.source_color));
				holder1.ivPic.setBackgroundResource(R.drawable.loding);
				// An empty Picture hides the image, but displayImage below still runs with the
				// empty URI.
				if (picture.isEmpty()) {
					holder1.ivPic.setVisibility(View.GONE);
				} else {
					holder1.ivPic.setVisibility(View.VISIBLE);
					if(picture.equals(holder1.ivPic.getTag())){
						holder1.ivPic.setBackgroundResource(R.drawable.loding);
					}
				}
				mLoader.displayImage(mNewsBean.Picture.trim(), holder1.ivPic,mOptions);
				// Rows whose Sno was marked read by onItemClick get a gray title; when the theme
				// flag is set the title color is left unchanged.
				boolean isRead = PreferenceUtils.getBoolean(mContext,mNewsBean.Sno);
				boolean isFlag = PreferenceUtils.getBoolean(mContext,"theme");
				if(!isFlag){
					holder1.tvTitle.setTextColor(isRead?Color.GRAY:Color.BLACK);
				}
				break;
			case TYPE_2:
				// Same binding as TYPE_1, applied to the small-picture layout's views.
				holder2.tvTitle.setText(mNewsBean.Title);
				holder2.tvSource.setText(mNewsBean.Source);
				holder2.tvSource.setTextColor(mContext.getResources().getColor(R.color.source_color));
				holder2.ivPic.setBackgroundResource(R.drawable.loding);
				if (picture.isEmpty()) {
					holder2.ivPic.setVisibility(View.GONE);
				} else {
					holder2.ivPic.setVisibility(View.VISIBLE);
					if(picture.equals(holder2.ivPic.getTag())){
						holder2.ivPic.setBackgroundResource(R.drawable.loding);
					}
				}
				mLoader.displayImage(mNewsBean.Picture.trim(), holder2.ivPic,mOptions);
				boolean isRead1 = PreferenceUtils.getBoolean(mContext,mNewsBean.Sno);
				boolean isFlag1 = PreferenceUtils.getBoolean(mContext,"theme");
				if(!isFlag1){
					holder2.tvTitle.setTextColor(isRead1?Color.GRAY:Color.BLACK);
				}
				break;
			}
			return convertView;
		}
	}
	/**
	 * Holders keep a row's views so findViewById runs only when a view is first inflated.
	 */
	private class ViewHolder1 {
		ImageView ivPic;
		TextView tvSource;
		TextView tvTitle;
	}
	/**
	 * Same fields as ViewHolder1, kept as a separate class so that each layout's tag has its own
	 * type.
	 */
	private class ViewHolder2 {
		ImageView ivPic;
		TextView tvSource;
		TextView tvTitle;
	}
}
