/*
 * Shows the news list for one channel: rows cached in a local database appear first, then JSON
 * POST requests fetch the channel's news and the results are merged into the in-memory newsList
 * that NewsAdapter renders. Every JSON text accepted so far is appended to loadedJson, and
 * incoming items whose newsid already appears there are dropped as duplicates. Pull-to-refresh and
 * load-more reach this controller through NewsListRefreshListener, NewsListRefreshCallback,
 * NewsListLoadCallback and LoadMoreHandler, which lead into requestChannelNews, onNewsResponse,
 * appendNews and requestNextPage. initData uses the views and userId found in createView, so
 * createView has to run first.
 */
package com.jallatix.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallatix.android.activity.NewsDetailActivity;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.bean2.NewsChannelListBean;
import com.jallatix.android.bean2.NewsChannelListBean.NewsList;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.channeldb.NewsDataCacheDao;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.ImageLoadUtils;
import com.jallatix.android.utils.JsonBeanParser;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 新闻列表控制器
 */
public class NewsListController extends BaseController implements AdapterView.OnItemClickListener {

	/**
	 * The ITEM_TYPE values share their numbers with the adapter's VIEW_TYPE constants (0, 1, 2).
	 * getView switches on ITEM_TYPE cases while getItemViewType returns VIEW_TYPE values, so the
	 * two sets must keep the same numbers.
	 */
	protected static final int ITEM_TYPE_NO_PIC = 2;

	protected static final String TAG = "NewsListController";
	protected static final String alternateTag = "TAG1";
	/**
	 * setViewState switches on the literals 0 to 3, not on these names, so changing a STATE value
	 * here also needs the matching case changed.
	 */
	protected static final int STATE_EMPTY = 3;
	protected static final int STATE_NETWORK_ERROR = 2;
	protected static final int STATE_LOADING = 1;
	protected static final int STATE_CONTENT = 0;
	protected static final int ITEM_TYPE_SMALL_PIC = 1;
	protected static final int ITEM_TYPE_LARGE_PIC = 0;

	/** 自定义的XListView */
	public XListView newsListView;
	/** 请求参数 */
	private RequestParams httpClient;

	/** 新闻列表数据 */
	private List<NewsList> newsList = new ArrayList<NewsList>();
	/** 新闻下拉刷新加载后数据 */
	List<NewsList> refreshedNews = new ArrayList<NewsList>();
	/** 数据库存储的新闻数据 */
	private List<NewsList> cachedNews = new ArrayList<NewsList>();
	/** 当前是否需要左侧显示图片 */
	public boolean nextIsLeft = true;
	/** 当前栏目 */
	ChannelBean channel;
	/** 每页显示新闻数目 */
	public int pageSize = 20;
	/** 加载更多的数据页，从第2页开始 */
	int pageIndex = 2;
	/** 当前新闻实体 */
	private NewsList currentNews;

	/** 上次响应时间 */
	long lastResponseTime = 0;

	long lastRefreshTime;

	private LinearLayout loadingLayout;
	private LinearLayout emptyLayout;
	private LinearLayout networkErrorLayout;
	/**
	 * Selects the row layouts and list styling: 1 to 4 have their own layouts, and any other value
	 * uses the default branches in the adapter.
	 */
	private int newsListType = 1;
	private FrameLayout toolBarLayout;

	/**
	 * Read from the login table in createView and sent as "userid" with every list request.
	 */
	private String userId;
	/** 屏幕宽度 */
	private int screenWidth;
	private int screenHeight;

	/** 已加载的新闻Json数据 */
	StringBuffer loadedJson;

	/** 是否自动加载更多数据 */
	boolean loadMorePending;
	/** 加载更多数据后返回的Handler,进行界面的刷新 */
	Handler refreshHandler;

	private TextView hintView;

	private int lastPosition = 0;
	int retryCount = 0;
	/** 下拉刷新的页数 */
	int refreshPageIndex = 1;
	/** 新闻缓存数据库操作对象 */
	private NewsDataCacheDao newsDao;
	private TextView noticeView;

	private boolean nodata = false;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	/**
	 * 新建新闻列表控制器
	 * @param context 上下文
	 * @param channelInfoChannel 新闻栏目实体类
	 */
	public NewsListController(Context context,
			ChannelBean channelInfoChannel) {
		// The channel is dereferenced at once, so it must not be null. The cache DAO is keyed by
		// its channelid, so each controller reads and writes only its own channel's cached news.
		super(context);
		channel = channelInfoChannel;
		/** 新建数据库操作对象 */
		newsDao = new NewsDataCacheDao(context,channel.channelid);
	}

	/**
	 * Inflates the list screen, finds the list and its three state overlays (loading, empty,
	 * network error), reads the user id, and takes the shared image loader and display options
	 * from the application object.
	 */
	@Override
	protected View createView(Context context) {
		/** 从xml文件中生成布局 */
		View contentView = View.inflate(this.context, R.layout.news_listview_item,
				null);
		/** 下拉刷新自定义View */
		newsListView = (XListView) contentView.findViewById(R.id.news_list_view);
		
		toolBarLayout = (FrameLayout) contentView.findViewById(R.id.tool_bar_layout1);
		loadingLayout = (LinearLayout) contentView.findViewById(R.id.listview_pb);
		emptyLayout = (LinearLayout) contentView.findViewById(R.id.ll_no_newsinfo);
		networkErrorLayout = (LinearLayout) contentView.findViewById(R.id.ll_network);
		
		// Every row is visited and each one overwrites userId, so the last row wins. If the table
		// is empty, userId stays null.
		LoginDbHelper logindbHelper = new LoginDbHelper(this.context);
		SQLiteDatabase sd = logindbHelper.getReadableDatabase();
		Cursor cursor = sd.query("login_info", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			userId = cursor.getString(cursor.getColumnIndex("userid"));
		}
		// The cursor and database are closed before returning, because only the id string is kept.
		cursor.close();
		sd.close();
		BaseApplication baseApplication = (BaseApplication) this.context.getApplicationContext();
		imageLoader = baseApplication.imageLoader;
		imageOptions = baseApplication.displayImageOptions;

		return contentView;
	}

	/**
	 * How much cached data there is decides the first screen. With 10 or more cached rows the list
	 * shows them and sends no request. With 5 to 9 it shows them and also requests page 1. With
	 * fewer than 5 it stays on the loading view until page 1 arrives. For example, 7 cached rows
	 * are shown at once and then replaced, because onNewsResponse clears newsList before adding
	 * the response.
	 */
	@Override
	public void initData() {
		gson = new Gson();
		loadedJson = new StringBuffer();
		// A Handler made with no arguments is bound to the looper of the thread that calls
		// initData, so the list updates in handleMessage run on that thread.
		refreshHandler = new LoadMoreHandler();
		// 每次进去先读取数据库数据显示
		cachedNews = newsDao.selectNewsDataBetweenNum(1);
		// 显示默认等待页面
		setViewState(STATE_LOADING);
		adapter = new NewsAdapter();
		newsListView.setAdapter(adapter);
		
		// The cached items are serialized into loadedJson so that later duplicate checks treat
		// their newsids as already loaded.
		if (cachedNews.size() >= 10) {
			newsList = cachedNews;
			setPicLeftOrRight(newsList);
			adapter.notifyDataSetChanged();
			setViewState(STATE_CONTENT);
			loadedJson.append(gson.toJson(newsList));
		}else if(cachedNews.size() < 10 && cachedNews.size() >= 5) {
			newsList = cachedNews;
			setPicLeftOrRight(newsList);
			adapter.notifyDataSetChanged();
			setViewState(STATE_CONTENT);
			loadedJson.append(gson.toJson(newsList));
			// The cached rows stay visible while the first page is requested, and the response
			// replaces them.
			requestChannelNews(false);
		}else {
			requestChannelNews(false);
		}
		// 设置是否可以下拉刷新
		newsListView.setPullRefreshEnable(true);
		// 设置是否开启自动加载更多
		newsListView.setPullLoadEnable(true);
		// 是否是日间模式
		boolean theme_style = ConfigPrefs.getBoolean(context,
				"theme_style", true);
		// 设置加载更多条目的字体颜色
		newsListView.mFooterView.setFootTextColorStyle(theme_style);
		String string = ConfigPrefs.getString(context, "time");
		// 设置刷新时间
		newsListView.setRefreshTime(string);
		// 设置下拉监听器
		newsListView.setXListViewListener(new NewsListRefreshListener(this));

		// 点击新闻条目
		newsListView.setOnItemClickListener(this);
		// 重新加载监听
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry starts from scratch with page 1, using the non-refresh path that
				// replaces the whole list.
				setViewState(STATE_LOADING);
				requestChannelNews(false);
			}
		});

	}

	/**
	 * Asks the server for page pageIndex of this channel; the response goes to a
	 * NewsListLoadCallback holding this controller. Only LoadMoreHandler advances pageIndex, so
	 * calling this again without that step requests the same page.
	 */
	@SuppressWarnings("unchecked")
	final void requestNextPage() {
		// With no saved token the default is null, and string concatenation then sends the header
		// as "Bearer null".
		String token = ConfigPrefs.getString(context, "token",null);
		HttpUtils httpClient = new HttpUtils();
		RequestParams entity = new RequestParams();
		entity.addHeader("Authorization", "Bearer " + token);
		Map map = new HashMap();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("channelid",channel.channelid);
		map.put("pageindex", pageIndex+"");
		map.put("pagesize", String.valueOf(pageSize));
		// Every value is put in as a string, so pageindex and pagesize reach the server as JSON
		// strings, for example "2" and "20".
		JSONObject jsonObject = new JSONObject(map);
		try {
			// Every Java platform must support UTF-8, so the catch only prints a trace.
			entity.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpClient.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/api/app/channelnewslist", entity,
			new NewsListLoadCallback(this));

	}
	/**
	 * Parses a load-more response, drops items whose ids are already loaded, gives the rest
	 * left/right flags, appends them to the list and caches them. With more than 8 duplicates it
	 * also fires another next-page request and leaves the footer loading. For example, 9
	 * duplicates in 20 items adds 11 rows and requests again, while 8 duplicates adds 12 rows,
	 * refreshes the adapter and stops the footer.
	 */
	void appendNews(String responseInfo){
			NewsChannelListBean newsModel = new Gson().fromJson(responseInfo,NewsChannelListBean.class);
			List<NewsList> newslist = newsModel.newslist;
			List<NewsList> removeNews = new ArrayList<NewsChannelListBean.NewsList>();
			// The loop variable hides the newsList field only inside the loop. The addAll calls
			// below act on the field.
			for(NewsList newsList : newslist) {
				// An id counts as loaded when it is a newsid value in any JSON text loaded so far.
				if(containsIdValue(loadedJson.toString(), "newsid", newsList.newsid)) {
					removeNews.add(newsList);
				}
			}
			if(removeNews.size()>0) {
				
			// 去除重复新闻
				newslist.removeAll(removeNews);
				LogUtils.i(TAG, "重复数据="+removeNews.size());
				// 重复数据数目超过阈值 
				if(removeNews.size() > 8) {
					LogUtils.i(TAG, "重复数据过多，再发一次请求获取更多数据"+"，加入列表数目="+newslist.size());
					setPicLeftOrRight(newslist);
					newsList.addAll(newslist);
					newsDao.insertNews(newslist);
					requestNextPage();
				}else {
					LogUtils.i(TAG, "去除重复数="+removeNews.size()+" ，刷新列表"+",加入列表数目="+newslist.size());
					setPicLeftOrRight(newslist);
					newsList.addAll(newslist);
					
					adapter.notifyDataSetChanged();
					newsListView.stopLoadMore();
					newsDao.insertNews(newslist);
				}
			}else {
				LogUtils.i(TAG, "无重复数据，刷新列表"+",加入列表数目="+newslist.size());
				setPicLeftOrRight(newslist);
				newsList.addAll(newslist);
				
				adapter.notifyDataSetChanged();
				newsListView.stopLoadMore();
				newsDao.insertNews(newslist);
			}
		}

	/** 刷新列表数据 */
	void requestChannelNews(final boolean hasRefresh) {
		// A refresh sends refreshPageIndex as the page, and any other call sends page 1. The
		// callback gets hasRefresh so the response is routed to the matching path in
		// onNewsResponse.
		String token = ConfigPrefs.getString(context, "token",null);
		HttpUtils httpClient = new HttpUtils();
		RequestParams entity = new RequestParams();
		entity.addHeader("Authorization", "Bearer " + token);
		Map map = new HashMap();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("channelid",channel.channelid);
		if(hasRefresh) {
			map.put("pageindex", String.valueOf(refreshPageIndex));
		} else {
			map.put("pageindex", "1");
		}
		map.put("pagesize", String.valueOf(pageSize));
		JSONObject jsonObject = new JSONObject(map);
		LogUtils.i(TAG, "newsListcontroler initData : "+userId+"---"+channel.name+channel.channelid);
		LogUtils.i("ok", userId+"\nYOUR_APP_ID\n"+channel.channelid);
		try {
			entity.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpClient.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/api/app/channelnewslist", entity,
			new NewsListRefreshCallback(this, hasRefresh));

}
	/**
	 * Handles a page-1 or refresh response. The layout alternation restarts from the left, and the
	 * content view is shown before the response is merged. A refresh goes to onRefreshNews.
	 * Otherwise the response replaces newsList entirely, is stored by index in the cache, and
	 * load-more is enabled only when at least 20 rows exist. For example, a 12-item response turns
	 * the footer off.
	 */
	@SuppressWarnings({  "unchecked" })
	void onNewsResponse(String responseInfo,boolean hasRefresh) {
		// 解析后台返回的json数据
		JsonBeanParser<NewsChannelListBean> parser = new JsonBeanParser<NewsChannelListBean>(responseInfo,NewsChannelListBean.class);
		NewsChannelListBean newsModel = parser.getCurrentBean();
		// This Gson result replaces the bean from JsonBeanParser, so only the direct Gson parse is
		// used below.
		newsModel = new Gson().fromJson(responseInfo,NewsChannelListBean.class);
		
		nextIsLeft = true;
		setViewState(STATE_CONTENT);
		// 首先判断重复
		if (hasRefresh) {
			onRefreshNews(hasRefresh, responseInfo);
			
		} else {
			// Appended before the list is rebuilt so that later refresh and load-more checks see
			// these ids as loaded.
			loadedJson.append(responseInfo);
			List<NewsList> cachedNews = newsModel.newslist;
			
			// 获取到最新的数据了
			newsList.clear();
			newsList.addAll(0,cachedNews);
			// 将数据存入数据库
			newsDao.insertNewsByIndexs(newsList);
			setPicLeftOrRight(newsList);
			
			adapter.notifyDataSetChanged();
			newsListView.stopRefresh();
			if (newsList.size() >= 20) {
				newsListView.setPullLoadEnable(true);
			} else {
				// 数据不足一页时关闭加载更多
				newsListView.setPullLoadEnable(false);
			}
		}
		// Set after both paths, so it marks the time of the last handled list response of either
		// kind.
		lastResponseTime = System.currentTimeMillis();
	}
	/**
	 * Filters a refresh response against loadedJson, adds the remaining items to the refreshedNews
	 * field, and inserts that field's contents at index 0 so new items show above older ones.
	 * Left/right flags are then recomputed over the whole list.
	 */
	private void onRefreshNews(boolean hasRefresh, String responseInfo){
		List<NewsList> refreshNewsList = new Gson().fromJson(responseInfo,NewsChannelListBean.class).newslist;
		List<NewsList> removeNews = new ArrayList<NewsChannelListBean.NewsList>();
		int duplicateNum = 0;
		for(NewsList news : refreshNewsList) {
			if(containsIdValue(loadedJson.toString(), "newsid", news.newsid)) {
				removeNews.add(news);
				duplicateNum +=1;
			}
		}
		refreshNewsList.removeAll(removeNews);
		removeNews.clear();
		// The response is added to loadedJson only after filtering. Adding it first would make
		// every incoming item match its own id and be dropped.
		loadedJson.append(responseInfo); 
		refreshedNews.addAll(refreshNewsList);
		
		LogUtils.i(TAG, "刷新数据 ="+refreshNewsList.size()+"条");
		newsList.addAll(0,refreshedNews);
		setPicLeftOrRight(newsList);
		adapter.notifyDataSetChanged();
		newsListView.stopRefresh();
		newsDao.insertNewsByIndexs(refreshedNews);
		if (newsList.size() >= 20) {
			newsListView.setPullLoadEnable(true);
		} else {
			newsListView.setPullLoadEnable(false);
		}
	}

	/**
	 * 获取数据后刷新ListView Handler
	 */
	private class LoadMoreHandler extends Handler {
		/**
		 * When loadMorePending is set, the next page is tried from the database first. If fewer
		 * than 5 unseen items remain, the page is fetched from the network instead. Otherwise
		 * pageIndex advances and the rows are appended directly. For example, a cached page of 20
		 * with 17 already loaded leaves 3, so requestNextPage runs. A message without the flag
		 * starts a pull-refresh request.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			if (loadMorePending) {
				// The flag is cleared before any work, so a later message that arrives without it
				// takes the refresh branch.
				loadMorePending = false;
				// 在数据库中查找下一页的数据
				List<NewsList> moreNews = newsDao
						.selectNewsDataBetweenNum(pageIndex);
				List<NewsList> duplicateNews = new ArrayList<NewsChannelListBean.NewsList>();
				for(NewsList newsList2 : moreNews){
					if(containsIdValue(loadedJson.toString(), "newsid", newsList2.newsid)){
						duplicateNews.add(newsList2);
					}
				}
				moreNews.removeAll(duplicateNews);
				if(moreNews.size() < 5){
					requestNextPage();
				} else {
					pageIndex +=1;
					setPicLeftOrRight(moreNews);
					newsList.addAll(moreNews);
					
					adapter.notifyDataSetChanged();
					newsListView.stopLoadMore();
					// The appended rows are recorded in loadedJson so later network pages skip
					// them as duplicates.
					loadedJson.append(gson.toJson(moreNews));
				}
			} else {
				// 非加载更多时请求下拉刷新数据
				requestChannelNews(true);

			}

			super.handleMessage(msg);
		}

	}

	/**
	 * Position 0 is skipped and other positions are shifted by one, because position 0 belongs to
	 * the list's first row and newsList item n sits at position n + 1. The context is cast to
	 * Activity for the transition, so this controller must be created with an Activity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (position == 0) {
			return;
		}
		// 点击ListView item后显示新闻详情
		clickedNews = newsList.get(position - 1);
		String newsId = clickedNews.newsid;
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("push_newsid", newsId);
		// NEW_TASK lets startActivity work even when the context is not an Activity's own task
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.push_left_in2, R.anim.push_left_out);
	}

	/**
	 * Only for layout style 3, each item that has a cover gets isleft from nextIsLeft, which then
	 * flips. Items without a cover keep their flag and do not flip it. nextIsLeft is a field, so
	 * pages appended later continue the pattern. For example, [cover, none, cover] starting at
	 * true gives left, unchanged, right, and ends at true.
	 */
	public void setPicLeftOrRight(List<NewsList> list) {
		if (NewConstants.defaultLayoutType == 3) {
			for (NewsList NewsList : list) {
				if (!TextUtils.isEmpty(NewsList.coverurl)) {
					NewsList.isleft = nextIsLeft;
					nextIsLeft = !nextIsLeft;
				}
			}

		}

	}

	/**
	 * screenWidth drives every image size in adjustItemLayout, so rows laid out before this call
	 * compute widths from 0. screenHeight is only stored.
	 */
	public void setWindowsMetrics(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/** 新闻列表适配器 */
	private NewsAdapter adapter;

	/**
	 * Does nothing before initData has created the adapter. Otherwise it redraws the rows,
	 * recolors the footer for the current theme and re-applies the global layout style.
	 */
	@Override
	public void notifyAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			boolean theme_style = ConfigPrefs.getBoolean(context,
					"theme_style", true);
			newsListView.mFooterView.setFootTextColorStyle(theme_style);
			setNewsListType(NewConstants.defaultLayoutType);
		}
	}

	/**
	 * 设置新闻列表样式
	 * @param type 样式ID
	 */
	public void setNewsListType(int type) {
		// Only styles 2 and 3 change the toolbar color (day or night) and set a 20-pixel divider,
		// and style 3 also clears the list padding. Rows drawn with the previous style are rebuilt
		// by getView, because their holder's listType no longer matches.
		newsListType = type;
		boolean theme_style = ConfigPrefs.getBoolean(context,
				"theme_style", true);

		if (newsListType == 2) {
			if (theme_style) {
				toolBarLayout.setBackgroundColor(Color.parseColor("#33E0E0E0"));
				newsListView.setDivider(context.getResources().getDrawable(
						R.drawable.shape_divider));
				newsListView.setDividerHeight(20);
			} else {
				toolBarLayout.setBackgroundColor(Color.parseColor("#774b4b4b"));
				newsListView.setDivider(context.getResources().getDrawable(
						R.drawable.shape_divider));
				newsListView.setDividerHeight(20);
			}
			
		} else if (newsListType == 3) {
			newsListView.setPadding(0, 0, 0, 0);
			if (theme_style) {
				toolBarLayout.setBackgroundColor(Color.parseColor("#33E0E0E0"));
				newsListView.setDivider(context.getResources().getDrawable(
						R.drawable.shape_divider));
				newsListView.setDividerHeight(20);
			} else {
				toolBarLayout.setBackgroundColor(Color.parseColor("#774b4b4b"));
				newsListView.setDivider(context.getResources().getDrawable(
						R.drawable.shape_divider));
				newsListView.setDividerHeight(20);
			}
		}
	}

	/**
	 * Serves newsList to the XListView with three view types, chosen per row from newsListType and
	 * the item's cover URL.
	 */
	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList != null ? newsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return newsList != null ? newsList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * The same numbers as ITEM_TYPE_LARGE_PIC, ITEM_TYPE_SMALL_PIC and ITEM_TYPE_NO_PIC.
		 * getViewTypeCount returns 3 to match them.
		 */
		private static final int VIEW_TYPE_LARGE = 0;
		private static final int VIEW_TYPE_SMALL = 1;
		private static final int VIEW_TYPE_NO_PIC = 2;

		@Override
		public void notifyDataSetChanged() {
			LogUtils.i(TAG, "notifyDataSetChanged"+channel.name);
			newsListView.setListViewCanScroll(true);
			super.notifyDataSetChanged();
		}

		/**
		 * Style 1: rows at position % 5 == 0 get type 0, and other rows get 1 when they have a
		 * cover and 0 otherwise. Position 7 with a cover gives 7 % 5 = 2, so type 1. Styles 2 and
		 * 4 always give 0. Style 3 gives 2 without a cover and otherwise 0 or 1 from isleft. Any
		 * other style gives 0 at multiples of 5 and 1 elsewhere, whether or not a cover exists.
		 */
		@Override
		public int getItemViewType(int position) {
			int ret = 0;;
			// 每5条中第1条为大图，其余有图时为小图

			if (newsListType == 1) {
				// VIEW_TYPE_SMALL + 4 equals 5, the length of the repeating row pattern.
				int mode = position % (VIEW_TYPE_SMALL + 4);
				if (mode != VIEW_TYPE_LARGE) {
					if (mode < VIEW_TYPE_SMALL + 4) {
						ret = TextUtils.isEmpty(newsList.get(position).coverurl) ? ITEM_TYPE_LARGE_PIC:ITEM_TYPE_SMALL_PIC;
					}
				}
			} else if (newsListType == 2) {
				ret = VIEW_TYPE_LARGE;
			} else if (newsListType == 3) {
				// 无图、左图、右图
				NewsList newsList2 = newsList.get(position);

				if (TextUtils.isEmpty(newsList2.coverurl)) {
					ret = VIEW_TYPE_NO_PIC;
				} else {
					ret = newsList2.isleft ? VIEW_TYPE_LARGE : VIEW_TYPE_SMALL;
				}
			} else if (newsListType == 4) {
				ret = VIEW_TYPE_LARGE;
			} else {
				int mode = position % (VIEW_TYPE_SMALL + 4);
				if (mode != VIEW_TYPE_LARGE) {
					if (mode < VIEW_TYPE_SMALL + 4) {
						return  ITEM_TYPE_SMALL_PIC;
					}
				}
			}
			return ret;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The currentNews field holds this row's item for the rest of getView.
			currentNews = newsList.get(position);
			int viewType = getItemViewType(position);
			ViewHolder holder = null;
			View view = convertView;
			// A row built for another list style has the wrong layout and holder, so it is not reused.
			if (view != null && ((ViewHolder) view.getTag()).listType != newsListType) {
				view = null;
			}
			if (view == null) {
				// 针对不同样式 加载不同的布局
				switch (viewType) {
				// Type-0 rows pick a layout per style, and the holder then looks up the same view
				// ids whichever layout was chosen.
				case ITEM_TYPE_LARGE_PIC:
					switch (newsListType) {
					case 1:// 大一
						view = View.inflate(context, R.layout.item_news_big_one,
								null);
						break;
					case 2:// 大二
						view = View.inflate(context, R.layout.item_news_big2,
								null);
						break;
					case 3:// 左三
						view = View.inflate(context, R.layout.item_news_left3,
								null);
						break;
					case 4:// 小图
						view = View
								.inflate(context, R.layout.item_news_one, null);
						break;
					default://显示默认大一
						view = View.inflate(context, R.layout.item_news_big_one,
								null);
						break;
					}

					holder = new ViewHolder();
					holder.picView = (ImageView) view
							.findViewById(R.id.item_news_iv_pic);
					holder.titleView = (TextView) view
							.findViewById(R.id.item_news_tv_title);
					holder.sourceView = (TextView) view
							.findViewById(R.id.item_news_tv_source);
					holder.timeView = (TextView) view
							.findViewById(R.id.item_news_tv_time);
					holder.titleLayout = (RelativeLayout) view
							.findViewById(R.id.rl_title);
					// Only the style 2 and 3 layouts have a divider looked up, and applyThemeStyle
					// touches dividerView only for those same styles.
					if (newsListType == 2 || newsListType == 3) {
						holder.dividerView = (View) view
								.findViewById(R.id.view_line);
					}
					view.setTag(holder);
					break;
				case ITEM_TYPE_SMALL_PIC:
					switch (newsListType) {
					case 1:// 小图
						view = View
								.inflate(context, R.layout.item_news_one, null);
							
							
						break;
					case 2:// 大二
						view = View.inflate(context, R.layout.item_news_big2,
								null);
						break;
					case 3:// 右三
						view = View.inflate(context,
								R.layout.item_news_right3, null);
					     break;
					case 4:// 小图
						view = View
								.inflate(context, R.layout.item_news_one, null);
						break;
					default:// 默认展示小图
						view = View
						.inflate(context, R.layout.item_news_one, null);
						break;
					}

					holder = new ViewHolder();
					holder.picView = (ImageView) view
							.findViewById(R.id.item_news_iv_pic);
					holder.titleView = (TextView) view
							.findViewById(R.id.item_news_tv_title);
					holder.sourceView = (TextView) view
							.findViewById(R.id.item_news_tv_source);
					holder.timeView = (TextView) view
							.findViewById(R.id.item_news_tv_time);
					holder.titleLayout = (RelativeLayout) view
							.findViewById(R.id.rl_title);
					if (newsListType == 2 || newsListType == 3) {
						holder.dividerView = (View) view
								.findViewById(R.id.view_line);
					}
					view.setTag(holder);
					break;
				// The no-picture layout gets no titleLayout lookup. adjustItemLayout never reads
				// it for type 2, so the null field is not touched.
				case ITEM_TYPE_NO_PIC:
					view = View
							.inflate(context, R.layout.item_news_nopic_3, null);
					holder = new ViewHolder();
					holder.picView = (ImageView) view
							.findViewById(R.id.item_news_iv_pic);
					holder.titleView = (TextView) view
							.findViewById(R.id.item_news_tv_title);
					holder.sourceView = (TextView) view
							.findViewById(R.id.item_news_tv_source);
					holder.timeView = (TextView) view
							.findViewById(R.id.item_news_tv_time);
					if (newsListType == 2 || newsListType == 3) {
						holder.dividerView = (View) view
								.findViewById(R.id.view_line);
					}
					view.setTag(holder);
					break;
				}
				// Recorded so that a recycled row made under a different style is discarded
				// instead of reused.
				holder.listType = newsListType;
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.titleView.setText(currentNews.newstitle);
			holder.titleView.setTextColor(context.getResources().getColor(
					R.color.source_color));
			// The source text is followed by two spaces before the time text.
			holder.sourceView.setText(currentNews.newsorigin  + "  ");
			holder.timeView.setText(DateUtils.getTimeFormatText(currentNews.timedt));
			holder.sourceView.setTextColor(context.getResources().getColor(
					R.color.source_color));
			holder.timeView.setTextColor(context.getResources().getColor(
					R.color.source_color));
			adjustItemLayout(holder.picView, holder.titleLayout,
					holder.titleView, holder.timeView, viewType,
					newsListType);

			// An empty or null cover hides the image view, and any other value makes it visible
			// again, which matters for recycled rows.
			if(StringUtils.isEmpty(currentNews.coverurl)){
				holder.picView.setVisibility(View.GONE);
			}  else {
				holder.picView.setVisibility(View.VISIBLE);
			}
					
			// 显示网络图片
			if (currentNews.coverurl != null) {
				/*
				 * 根据用户设置的图片模式和网络状态显示图片
				 */
				String realPicUrl = currentNews.coverurl.trim();
				
				
				// Image mode 0 and mode 1 always load the cover. Mode 2 loads it only on Wi-Fi and
				// otherwise shows the placeholder drawable. Any other value loads nothing.
				int img_model_int = ConfigPrefs.getInt(context,
						"setting_img_model_int", 0);
				
				boolean wifiConnected = ImageLoadUtils.getWifiConnected(context);
				switch (img_model_int) {
				case 0:
					imageLoader.displayImage(realPicUrl, holder.picView,imageOptions);
					break;
				case 1:
					if(wifiConnected){
						imageLoader.displayImage(realPicUrl, holder.picView,imageOptions);
					}else{
						imageLoader.displayImage(realPicUrl, holder.picView,imageOptions);
					}
					break;
				case 2:// 非wifi下显示占位图
					if(wifiConnected){
						imageLoader.displayImage(realPicUrl, holder.picView,imageOptions);
					}else{
						holder.picView.setImageResource(R.drawable.loding);
					}
					break;
				}
			}
			// Text size is applied after the theme style, so a size saved in settings overrides
			// any size the text appearance sets.
			applyThemeStyle(holder);
			applyTextSize(holder);
			return view;
		}

		/**
		 * 0 keeps the layout's size. Any other value is passed to setTextSize(float), which
		 * Android reads in sp units.
		 */
		private void applyTextSize(ViewHolder holder) {
			int categoryText= ConfigPrefs.getInt(context, "setting_textsize", 0);
			if(categoryText!=0){
				holder.titleView.setTextSize(categoryText);
			}
		}

		/**
		 * Sizes the cover for each type and style from screenWidth minus the list padding.
		 * Combinations not listed here, including every type-2 row, keep their layout sizes.
		 */
		private void adjustItemLayout(ImageView picView,
				RelativeLayout titleLayout, TextView titleView,
				TextView sourceView, int viewType, int listType) {
			int leftPadding = newsListView.getPaddingLeft();
			int rightPadding = newsListView.getPaddingRight();

			if (viewType == ITEM_TYPE_LARGE_PIC) {
				// 图片全宽 图片比例 16:9
				if (listType == 1 || listType == 2) {
					ViewGroup.LayoutParams lparams = picView
							.getLayoutParams();
					// With screenWidth 1080 and no padding, the image is 1080 wide and 1080 * 9 /
					// 16 = 607 high, after integer division.
					lparams.width = screenWidth - leftPadding - rightPadding;
					lparams.height = lparams.width * 9 / 16;
					picView.setLayoutParams(lparams);
				} else if (listType == 3) {
					setCoverHeight(picView, titleLayout, leftPadding,
							rightPadding);
				} else if (listType == 4) {
					ViewGroup.LayoutParams lparams = picView
							.getLayoutParams();
					// Right padding is subtracted twice before dividing into thirds. With width
					// 1080 and 20 of padding on each side, (1080 - 20 - 40) / 3 = 340 wide and 340
					// * 10 / 16 = 212 high.
					lparams.width = (screenWidth - leftPadding
							- rightPadding * 2) / 3;
					lparams.height = lparams.width * 10 / 16;
					picView.setLayoutParams(lparams);

				}

			} else if (viewType == ITEM_TYPE_SMALL_PIC) {

				if (listType == 1) {//图片比例为 16:10
					ViewGroup.LayoutParams lparams = picView
							.getLayoutParams();
					lparams.width = (screenWidth - leftPadding
							- rightPadding * 2) / 3;
					lparams.height = lparams.width * 10 / 16;
					picView.setLayoutParams(lparams);

				} else if (listType == 3) {
					setCoverHeight(picView, titleLayout, leftPadding,
							rightPadding);
					
				} else if (listType == 4) {
					ViewGroup.LayoutParams lparams = picView
							.getLayoutParams();
					lparams.width = (screenWidth - leftPadding
							- rightPadding * 2) / 3;
					lparams.height = lparams.width * 10 / 16;
					picView.setLayoutParams(lparams);
				}

			}

		}

		/** 设置图片高度 */
		private void setCoverHeight(ImageView picView,
				RelativeLayout titleLayout, int leftPadding, int rightPadding) {
			// Style 3 covers only get a height, set to 90% of half the padded width, and the title
			// block is given the same height so the text sits level with the image.
			ViewGroup.LayoutParams lparams = picView
					.getLayoutParams();
			// The integer division happens before the multiply. A width of 1075 gives 537 * 0.9 =
			// 483.3, truncated to 483.
			lparams.height = (int) ((screenWidth - leftPadding - rightPadding) / 2 * 0.9);

			picView.setLayoutParams(lparams);
			// 根据图片高度设置 TitleLayout高度
			ViewGroup.LayoutParams titleParam = titleLayout.getLayoutParams();
			titleParam.height = lparams.height;
			titleLayout.setLayoutParams(titleParam);
		}

		/** 设置主题样式 */
		private void applyThemeStyle(ViewHolder holder) {
			// Day and night pick different text appearances. For styles 2 and 3, the divider's
			// parent must be a LinearLayout because of the cast. It gets a theme background, and
			// the divider is visible by day and invisible by night.
			boolean theme_style = ConfigPrefs.getBoolean(context,
					"theme_style", true);
			if (theme_style) {
				holder.titleView.setTextAppearance(context, R.style.day_newsList_title_textstyle);
				holder.sourceView.setTextAppearance(context, R.style.day_newsList_timeResource_textstyle);
				holder.timeView.setTextAppearance(context, R.style.day_newsList_timeResource_textstyle);
				// dividerView is set only for styles 2 and 3, so this guard keeps other styles
				// from dereferencing a null field.
				if (newsListType == 2 || newsListType == 3) {
					((LinearLayout) holder.dividerView.getParent())
							.setBackgroundColor(Color.parseColor("#ffffff"));
					holder.dividerView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.titleView.setTextAppearance(context, R.style.night_newsList_title_textstyle);
				holder.sourceView.setTextAppearance(context, R.style.night_newsList_timeResource_textstyle);
				holder.timeView.setTextAppearance(context, R.style.night_newsList_timeResource_textstyle);
				
				if (newsListType == 2 || newsListType == 3) {
					((LinearLayout) holder.dividerView.getParent())
							.setBackgroundColor(Color.parseColor("#33E0E0E0"));
					holder.dividerView.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	/** ViewHolder类 优化多次加载 */
	private class ViewHolder {
		/**
		 * Caches the row's child views so recycled rows skip the findViewById lookups.
		 */
		ImageView picView;
		RelativeLayout titleLayout;
		TextView titleView;
		TextView sourceView;
		TextView timeView;
		View dividerView;
		/**
		 * The style the row was inflated for, which getView compares with newsListType before
		 * reusing the row.
		 */
		int listType;
	}

	private Gson gson;

	private String baseImgUrl;
	private NewsList clickedNews;

	private String authToken; 
	/**
	 * States 0 (content) and 1 (loading) always switch the visible view. States 2 (network error)
	 * and 3 (empty) switch only while newsList is empty, so a failed refresh over existing rows
	 * keeps the rows on screen.
	 */
	void setViewState(int viewState) {
		switch (viewState) {
		// 加载完成 显示列表
		case 0: 
			newsListView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 1:// 正在加载
			newsListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			networkErrorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 2: // 网络请求失败
			// A size of 0 is the only case that reaches this branch, and any loaded row keeps the
			// current view unchanged.
			if (newsList.size() <= 0) {
				newsListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}
			break;
		case 3: // 无新闻数据
			if (newsList.size() <= 0) {
				newsListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				networkErrorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
