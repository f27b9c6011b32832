/*
 * Drives a keyword news-search screen. On start it reads the user id from the local login table
 * and requests a hot-search list. It then posts a typed or tapped keyword to the server. Every
 * request is built the same way: a bearer token from ConfigPrefs goes in the Authorization header,
 * a JSON body carries userid and appid, and xUtils HttpUtils sends it to a callback object that
 * receives this activity. parseNewsList turns a news-list JSON reply into newsList for
 * NewsListAdapter, while KeywordAdapter renders keywordList in the grid. The click handlers and
 * parsing share the flags canQuery and suppressLoad.
 */
package com.jallatix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean2.KeyWorldListBean;
import com.jallatix.android.bean2.NewsChannelListBean;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.bean2.NewsDetailInfoBean;
import com.jallatix.android.bean2.SearchHotworldBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class QueryActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private static final String TAG = "QueryActivity";
	private ImageView blackBackground, queryIcon;
	private EditText searchInput;
	private ImageButton yesButton, noButton;
	ListView newsListView;
	GridView hotWordGrid;
	LinearLayout titleLayout, loadingLayout;
	RelativeLayout textLayout;
	TextView yesContent;
	private TextView changeText, headerText;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private RequestQueue requestQueue;
	private BaseApplication application;
	private String pendingChannelId;
	private ArrayList<String> searchHistory;
	KeywordAdapter keywordAdapter;
	private NewsListAdapter newsAdapter;
	private KeywordHolder keywordHolder;
	
	private List<NewsChannelListBean.NewsList> newsList;
	private NewsChannelListBean.NewsList selectedNews;
	private NewsChannelListBean.NewsList currentNews;
	private List<NewsCommentListBean.CommentList> commentList;
	List<SearchHotworldBean.KeyWorldList> hotWordList;
	List<KeyWorldListBean> keywordList;
	
	
	private boolean dayTheme;
	/**
	 * Handed to HotWordCallback by loadHotSearch; the hot-search request body itself asks for a
	 * hotcount of 12.
	 */
	int pageSize = 30;
	int selectedIndex = -1;
	/**
	 * One-shot flag. The "no" button sets it, and starting a search clears it. parseNewsList
	 * consumes it by resetting it and leaving the news list hidden.
	 */
	boolean suppressLoad;
	
	String searchWord;
	/**
	 * Sent as the pagesize field by loadChannelNews, independent of the int pageSize.
	 */
	private String pageSizeText = "40", cachedText;
	String keyId = null,  userId;
	/**
	 * Tested by the yes/no buttons for the substring "false" to decide whether to swap the title
	 * bar for the text layout.
	 */
	String lastResult;
	protected boolean isBusy = false;
	/**
	 * Cleared when a search starts so repeated taps on the search icon are ignored; restored at
	 * once only when the input is empty.
	 */
	boolean canQuery = true;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.activity_query);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		application = (BaseApplication) getApplication();
		// initViews must run before bindListeners: the listeners attach to views found there, and
		// the hot-search request sent by bindListeners uses the userId read there.
		initViews();
		bindListeners();
	}

	private void initViews() {
		blackBackground = (ImageView) findViewById(R.id.query_iv_black);
		queryIcon = (ImageView) findViewById(R.id.query_iv_content);
		// Needs queryIcon, so it must follow the lookup just above.
		this.setSearchIcon();
		searchInput = (EditText) findViewById(R.id.edt_query_word);
		newsListView = (ListView) findViewById(R.id.lv_query);
		hotWordGrid = (GridView) findViewById(R.id.gd_query);
		titleLayout = (LinearLayout) findViewById(R.id.title_query);
		textLayout = (RelativeLayout) findViewById(R.id.rl_query_text);
		yesButton = (ImageButton) findViewById(R.id.ibtn_yes);
		noButton = (ImageButton) findViewById(R.id.ibtn_no);
		yesContent = (TextView) findViewById(R.id.tv_yes_content);
		changeText = (TextView) findViewById(R.id.tv_query_change);
		loadingLayout = (LinearLayout) this.findViewById(R.id.listview_query_pb);
		
		// A missing preference counts as day theme; only the day theme forces a white list
		// background.
		dayTheme = ConfigPrefs.getBoolean(getApplicationContext(), "theme_style", true);
		if (dayTheme) {
			newsListView.setBackgroundColor(Color.parseColor("#ffffff"));	
		}
		
		//从登录信息表读取用户id
		LoginDbHelper mLoginDbHelper = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase db = mLoginDbHelper.getReadableDatabase();
		// All-null arguments return every row and column of login_info. The loop overwrites userId
		// on each row, so the last row wins, and an empty table leaves userId null.
		Cursor cursor = db.query("login_info", null, null,
		null, null, null, null);
		while (cursor.moveToNext()) {
		//拿到UserId
			userId = cursor.getString(cursor.getColumnIndex("userid"));
		}
		LogUtils.i(TAG, "mUserId :"+userId);
		cursor.close();
		db.close();

		imageLoader = ImageLoader.getInstance();
		// Universal Image Loader is a singleton and must be initialised before displayImage is
		// used by NewsListAdapter. The options show a loading drawable and cache bitmaps in memory
		// and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		displayOptions = new DisplayImageOptions.Builder().
			showImageOnLoading(R.drawable.loding).
			cacheInMemory(true).
			cacheOnDisk(true).
			displayer(new SimpleBitmapDisplayer()).
			build();
	}
	
	
	private void bindListeners() {
		this.blackBackground.setOnClickListener(this);
		this.queryIcon.setOnClickListener(this);
		this.changeText.setOnClickListener(this);
		newsListView.setOnItemClickListener(this);
		hotWordGrid.setOnItemClickListener(this);
		noButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		searchHistory = new ArrayList<String>();
		
		// 热搜
		if (LoginPrefs.getBoolean(getApplicationContext(), "login")) {
			// The loading indicator stays visible until parseNewsList shows a list or the "no"
			// button hides it.
			loadingLayout.setVisibility(View.VISIBLE);
			loadHotSearch(pageSize);
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			loadHotSearch(pageSize);
		}
		
	}
	
	
	//获取热搜列表
	void loadHotSearch(int pageSize) {
		// Posts userid, appid and hotcount. The pageSize argument is not sent; it goes to
		// HotWordCallback together with this activity, which handles the reply.
		HttpUtils httpUtils = new HttpUtils();
		String API_URL = "https://api.newsportal.example/api/app/hotsearchlist";
		final RequestParams requestParams = new RequestParams();
		String tokenText = ConfigPrefs.getString(getApplicationContext(), "token", null);
		tokenText = "Bearer " + tokenText;
		requestParams.addHeader("Authorization",tokenText);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("appid", "YOUR_APP_ID");
		params.put("hotcount", "12");
		final JSONObject jsonObj = new JSONObject(params);	
		try {
			// UTF-8 keeps Chinese text intact in the JSON body. Android always supports UTF-8, so
			// the catch branch is not expected to run.
			requestParams.setBodyEntity(new StringEntity(jsonObj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		httpUtils.send(HttpMethod.POST, API_URL, requestParams, new HotWordCallback(QueryActivity.this, pageSize));
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; all four handled views were registered in
		// bindListeners.
		switch (v.getId()) {
		case R.id.query_iv_black: // 返回
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.query_iv_content: // 搜索
			
			
			// A search is already under way, so this tap is dropped.
			if (!canQuery) {
				LogUtils.i(TAG, "!isQuery");
				break;
			}
			canQuery = false;
			// Clearing suppressLoad means the reply to this new search will be displayed even if
			// "no" was pressed earlier.
			suppressLoad = false;
			//隐藏软键盘
			InputMethodManager imm1 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard only when a focused view with a window token exists, so no null
			// token is passed.
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null) {
				//隐藏软键盘
				imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Trimming makes whitespace-only input empty. For example, "  " becomes "", which
			// shows a toast, hides the title bar and sets canQuery back to true so the user can
			// try again.
			searchWord = searchInput.getText().toString().trim();
			if (StringUtils.isEmpty(searchWord)) {
				ToastHelper.showShort(getApplicationContext(), "请输入要搜索的内容!!!");
				titleLayout.setVisibility(View.GONE);
				canQuery = true;
				break;
			}else {
				addKeywordSearch();					
			}
			
			break;
		case R.id.ibtn_yes: // 搜索yes，提示更新
			// Null is excluded here and by TextUtils.isEmpty in the "no" branch, so neither branch
			// reads a missing result. The subscription request is sent whether or not the swap
			// happens.
			if (lastResult != null && lastResult.contains("false")) {
				titleLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
			}
			addKeywordChannel();


			break;

		case R.id.ibtn_no: // 搜索no,加载其他热词
			if (!TextUtils.isEmpty(lastResult) && lastResult.contains("false")) {
				titleLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
			}
			// Returns the screen to the hot-word grid. It sets suppressLoad so that a news list
			// still arriving for the abandoned search is not shown.
			suppressLoad = true;
			textLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			newsListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			hotWordGrid.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	//订阅关键字频道
	final void addKeywordChannel(){
		// Same request shape as loadHotSearch, with keyid in the body; ChannelSubscribeCallback
		// receives the reply.
		HttpUtils httpUtils = new HttpUtils();
		String API_URL = "https://api.newsportal.example/api/app/addkeywordchannel";
		final RequestParams requestParams = new RequestParams();
		String tokenText = ConfigPrefs.getString(getApplicationContext(), "token", null);
		tokenText = "Bearer " + tokenText;
		requestParams.addHeader("Authorization",tokenText);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("appid", "YOUR_APP_ID");
		params.put("keyid", keyId);
		final JSONObject jsonObj = new JSONObject(params);	
		try {
			requestParams.setBodyEntity(new StringEntity(jsonObj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		httpUtils.send(HttpMethod.POST, API_URL, requestParams, new ChannelSubscribeCallback(QueryActivity.this));
		
	}
	
	
	//提交搜索关键字
	final void addKeywordSearch(){
		// Sends the current searchWord, so callers must assign it first. onClick takes it from the
		// input field and onItemClick takes it from the tapped grid item.
		HttpUtils httpUtils = new HttpUtils();
		String API_URL = "https://api.newsportal.example/api/app/addkeywordsearch";
		final RequestParams requestParams = new RequestParams();
		String tokenText = ConfigPrefs.getString(getApplicationContext(), "token", null);
		tokenText = "Bearer " + tokenText;
		requestParams.addHeader("Authorization",tokenText);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("appid", "YOUR_APP_ID");
		params.put("keyword", searchWord);
		final JSONObject jsonObj = new JSONObject(params);	
		try {
			requestParams.setBodyEntity(new StringEntity(jsonObj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		httpUtils.send(HttpMethod.POST, API_URL, requestParams, new KeyWordSearchCallback(QueryActivity.this));
		
	}
	
	
		// 加载该关键字的新闻
		void loadChannelNews(String result) {
			// The argument is sent as channelid and also passed to NewsListCallback2. The request
			// always asks for page 1, with pagesize from pageSizeText (40).
			String tokenText = ConfigPrefs.getString(getApplicationContext(), "token", null);
			HttpUtils httpUtils = new HttpUtils();
			String API_URL = "https://api.newsportal.example/api/app/channelnewslist";
			final RequestParams requestParams = new RequestParams();
			tokenText = "Bearer " + tokenText;
			requestParams.addHeader("Authorization",tokenText);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);
			params.put("appid", "YOUR_APP_ID");
			params.put("channelid", result);
			params.put("pageindex", "1");
			params.put("pagesize", pageSizeText);		
			final JSONObject jsonObj = new JSONObject(params);	
			LogUtils.i(TAG, "newsListController initData : "+userId +"---"+ result);
			
			try {
				requestParams.setBodyEntity(new StringEntity(jsonObj.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			httpUtils.send(HttpMethod.POST, API_URL, requestParams, new NewsListCallback2(QueryActivity.this, result));

		}
		
		
		/**
		 * Gson maps the JSON into NewsChannelListBean, and newsList is replaced before any check.
		 * An empty list only shows a toast and leaves visibility as it was. If suppressLoad is
		 * set, it is reset and nothing is shown, so the next reply displays normally. Otherwise
		 * the list becomes visible, the spinner hides, and a fresh adapter reads the new newsList.
		 */
		final void parseNewsList(String result) {
			NewsChannelListBean newsListBean  = null;
			newsListBean = new Gson().fromJson(result, NewsChannelListBean.class);
			newsList = newsListBean.newslist;
			if (newsList.size() == 0) {
				ToastHelper.showShort(getApplicationContext(), "暂时没有相关新闻");
			} else {
				if (suppressLoad) {
					suppressLoad = false;
				} else {
					newsListView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
					newsAdapter = new NewsListAdapter();
					newsListView.setAdapter(newsAdapter);
				}
				
				
			}
		}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list and the grid share this listener, so the parent id selects the behaviour.
			if (parent.getId() == R.id.lv_query) {
				// Rows map one-to-one onto newsList, so position indexes it directly.
				selectedNews = newsList.get(position);
				String clickNewsId = selectedNews.newsid;
				Intent intent = new Intent(QueryActivity.this, NewsDetailActivity.class);
				// Only the news id is passed, under the key push_newsid.
				intent.putExtra("push_newsid", clickNewsId); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
			} else if (parent.getId() == R.id.gd_query) {
				// keywordList backs the grid through KeywordAdapter. The keyword fills the input
				// with the cursor at its end and then goes through the same search request as the
				// icon, with canQuery cleared the same way.
				searchWord = keywordList.get(position).keyword;
				searchInput.setText(searchWord);
				searchInput.setSelection(searchWord.length());
				suppressLoad = false;
				canQuery = false;
			
				
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
					//隐藏软键盘
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				addKeywordSearch();	
				
	            
			}
		}

	/**
	 * Hides the keyboard on touches that reach the activity while something has focus. The event
	 * counts as consumed when hideSoftInputFromWindow reports that it hid the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(getCurrentFocus()!=null){//主要是避免没有焦点的时候也会出现软键盘
	     return((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
	       .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	  }
	 return super.onTouchEvent(event);
	}
	
	
	/**
	 * Parses a detail JSON into NewsDetailInfoBean and passes the whole bean as the extra
	 * "newsDetailInfoBean", unlike onItemClick, which passes only an id.
	 */
	private void openNewsDetail(String theValue) {
		NewsDetailInfoBean newsDetailInfoBean = null;
		newsDetailInfoBean = new Gson().fromJson(theValue, NewsDetailInfoBean.class);
		Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
		intent.putExtra("newsDetailInfoBean", newsDetailInfoBean);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
		
	}

	/**
	 * Back closes the screen with the same slide animation as the back icon. The method returns
	 * false for every key, Back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
		return false;
	}
	
	// 设置搜索图标
	private void setSearchIcon() {
		// NewConstants.defaultColorStyle values 1 to 10 each pick the matching icon; any other
		// value falls back to the style-01 icon.
		switch (NewConstants.defaultColorStyle) {
		case 1:
			queryIcon.setImageResource(R.drawable.query_icon_serch01);
			break;
		case 2:
			queryIcon.setImageResource(R.drawable.query_icon_serch02);
			break;
		case 3:
			queryIcon.setImageResource(R.drawable.query_icon_serch03);
			break;
		case 4:
			queryIcon.setImageResource(R.drawable.query_icon_serch04);
			break;
		case 5:
			queryIcon.setImageResource(R.drawable.query_icon_serch05);
			break;
              case 6:
		         queryIcon.setImageResource(R.drawable.query_icon_serch06);
		break;
		case 7:
			queryIcon.setImageResource(R.drawable.query_icon_serch07);
			break;
		case 8:
			queryIcon.setImageResource(R.drawable.query_icon_serch08);
			break;
		case 9:
			queryIcon.setImageResource(R.drawable.query_icon_serch09);
			break;
		case 10:
			queryIcon.setImageResource(R.drawable.query_icon_serch10);
			break;
		default:
		queryIcon.setImageResource(R.drawable.query_icon_serch01);
		break;
		}
		
	}
	
	

	// 关键字适配器
	class KeywordAdapter extends BaseAdapter {
		private String selectedKeyword;

		@Override
		public int getCount() {
			return keywordList.size();
		}

		@Override
		public Object getItem(int position) {
			return keywordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * View-holder pattern: the row is inflated once, its holder is kept in the view tag, and
		 * recycled rows reuse it. The holder lives in the activity field keywordHolder, which each
		 * call overwrites.
		 */
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			keywordHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.subscribe_search_item, null);
				keywordHolder = new KeywordHolder();
				keywordHolder.titleView = (TextView) convertView.findViewById(R.id.text_item);
				convertView.setTag(keywordHolder);
			} else {
				keywordHolder = (KeywordHolder) convertView.getTag();
			}
			String keyword = keywordList.get(position).keyword;
			keywordHolder.titleView.setText(keyword);
			return convertView;
		}
	}
	
	class KeywordHolder {
		TextView titleView;
	}
	
	//新闻适配器
	class NewsListAdapter extends BaseAdapter {
		/**
		 * Rows with a cover use item_news_query and rows without one use item_news_query_two.
		 * getViewTypeCount returns 2 to match, so the ListView only recycles a row into a row of
		 * the same layout.
		 */
		private static final int TYPE_NORMAL = 0;
		private static final int TYPE_NO_COVER = 1;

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
		public int getItemViewType(int position) {
			// A null list reports TYPE_NO_COVER; an empty or missing coverurl also selects it.
			return newsList != null ? (TextUtils.isEmpty(newsList.get(position).coverurl) ? TYPE_NO_COVER : TYPE_NORMAL) : TYPE_NO_COVER;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// currentNews is an activity field reassigned for every row bound, so it only holds
			// the row most recently drawn.
			currentNews = newsList.get(position);
			ItemHolder holder;
			if (convertView == null) {

				// The layout depends on the view type. A recycled convertView always comes from
				// the same type, so its tagged holder matches the layout.
				if (getItemViewType(position) == TYPE_NORMAL) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_news_query, null);
				} else if (getItemViewType(position) == TYPE_NO_COVER) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_news_query_two, null);
				}
				
				holder = new ItemHolder();
				convertView.setTag(holder);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_news_iv_pic);
				holder.title = (TextView) convertView.findViewById(R.id.item_news_tv_title);
				holder.source = (TextView) convertView.findViewById(R.id.item_news_tv_source);
				holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.item_rl_title);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			holder.title.setText(currentNews.newstitle);
			// The source line is the origin, a space, then the timestamp formatted by DateUtils.
			String source = currentNews.newsorigin + " " + DateUtils.getTimeFormatText(currentNews.timedt);
			holder.source.setText(source);	
			// Colours are set on every bind because recycled rows keep whatever a previous row
			// set.
			holder.source.setTextColor(getResources().getColor(R.color.source_color));

			
				// Rows without a cover hide the icon and skip the sizing below; rows with a cover
				// load the trimmed URL through the shared display options.
				if (TextUtils.isEmpty(currentNews.coverurl)) {
					holder.icon.setVisibility(View.GONE);
				} else {
					imageLoader.displayImage(currentNews.coverurl.trim(), holder.icon, displayOptions);
				
		
			// Icon width is (screenWidth - paddingLeft - 2 * paddingRight) / 3, and height is
			// width * 10 / 16 in integer division. For example, a 1080 px screen with 30 px
			// paddings gives (1080 - 30 - 60) / 3 = 330 wide and 3300 / 16 = 206 high.
			int padding = newsListView.getPaddingLeft();
			int margin = newsListView.getPaddingRight();
			LayoutParams params = holder.icon.getLayoutParams();
			params.width = (application.getScreenWidth() - padding - margin * 2) / 3;	
			params.height = (params.width * 10) / 16;
			holder.icon.setLayoutParams(params);
			
			LayoutParams titleParams = holder.titleLayout.getLayoutParams();
			// The title block takes the icon's height so text and image line up in the row.
			titleParams.height = params.height;
			holder.titleLayout.setLayoutParams(titleParams);
			
				}
			// The title colour follows the theme read once in initViews; changing theme needs a
			// new activity instance.
			if (dayTheme) {
				holder.title.setTextColor(getResources().getColor(R.color.dayType_textColor));
			} else {
				holder.title.setTextColor(getResources().getColor(R.color.nightType_textColor));
			}
			
			return convertView;
		}
	}
	/**
	 * Caches the four child views of a news row so getView avoids repeated findViewById;
	 * titleLayout is only resized on rows that have a cover.
	 */
	private class ItemHolder {
		ImageView icon;
		TextView title;
		TextView source;
		RelativeLayout titleLayout;
	
	}

	
}
