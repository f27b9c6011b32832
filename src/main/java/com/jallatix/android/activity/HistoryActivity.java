/*
 * Shows the signed-in user's news browsing history in a pull-to-refresh list, and opens a news
 * item's detail screen when a row is tapped. On create, the user id is read from the local login
 * table, and page 1 is posted as JSON to the history endpoint. Responses come back through
 * HistoryNewsCallback into handleNewsResponse, which can chain further page requests before
 * prepending the results. RefreshHandler decides whether a message triggers a refresh or a
 * next-page load. The outer list, the page counters and the seen-response buffer are shared by all
 * of these paths.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean.GetViewedLogBean;
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	TextView titleTextView;
	XListView listView;
	HistoryAdapter adapter;
	/**
	 * Backing data for HistoryAdapter, which reads it directly. Refreshed items are inserted at
	 * index 0, so newer results appear above older ones.
	 */
	List<LeftNewsListBean.NewsList> newsList = new ArrayList<LeftNewsListBean.NewsList>();
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ViewHolder holder;
	private List<GetViewedLogBean.rows> viewedLogs;

	private static final String URL_STRING = "http://app.api.example/api/app/usernewslist";
	int mPageSize = 20;
	private String mUserId;
	private BitmapUtils mHttpUtils;
	private LeftNewsListBean.NewsList mSelectedNews;
	private BaseApplication app;
	View mProgressBar;
	private static final String TAG = "HistoryActivity";
	/**
	 * Collects every page fetched during one chain of requests in handleNewsResponse. It is copied
	 * into newsList only when the chain ends.
	 */
	List<LeftNewsListBean.NewsList> mRefreshedList = new ArrayList<LeftNewsListBean.NewsList>();
	/**
	 * Starts at 2 because the initial load always asks for page 1.
	 */
	int mNextPageIndex = 2;
	RefreshHandler mRefreshHandler;
	protected boolean refreshPending;
	/**
	 * Page index sent by refresh requests; handleNewsResponse increments it each time a page
	 * arrives with no repeated ids.
	 */
	int mRefreshPageIndex = 1;
	/**
	 * Raw response bodies are appended here, one after another. LoadMoreCallback.loadedIdSet
	 * builds the set of already-seen ids from this buffer.
	 */
	StringBuffer loadedIds;
	private ImageView mTabIvBlack;
	private ImageView mTabIvMenu;
	private ImageView mTabIvQuery;
	private TextView mTabTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set; Android rejects window features requested after
		// that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lishi);
		app = (BaseApplication) getApplication();
		imageLoader = app.imageLoader;
		displayOptions = app.displayImageOptions;
		initViews();
		// 读取数据库，拿到userid
		loadUserIdAndData();
	}

	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.tv_lishi);
		listView = (XListView) findViewById(R.id.lv_lishi);
		mTabIvBlack = (ImageView) findViewById(R.id.tab_iv_black);
		mTabIvMenu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTabIvBlack.setVisibility(View.VISIBLE);
		mTabIvMenu.setVisibility(View.GONE);
		mTabIvQuery = (ImageView) findViewById(R.id.tab_iv_query);
		mTabIvQuery.setVisibility(View.GONE);
		mTabTvTitle = (TextView) findViewById(R.id.tab_tv_title);
		mTabTvTitle.setText("浏览历史");
		
		mProgressBar = findViewById(R.id.request_pg_bar);
		mHttpUtils = new BitmapUtils(this);
		loadedIds = new StringBuffer();
		
		app = (BaseApplication) getApplication();
		mRefreshHandler = new RefreshHandler();
		initXListView();
	}

	class RefreshHandler extends Handler {
		final HistoryActivity activity = HistoryActivity.this;
		@Override
		public void handleMessage(Message msg) {
			// A pending flag means the user asked for more items; it is cleared first so the next
			// message falls back to a refresh.
			if (refreshPending) {
				refreshPending = false;
				requestNextPage();
			} else {
				requestNewsList(true);
			}
			super.handleMessage(msg);
		}

		/**
		 * Same request as requestNewsList, but the page index comes from mNextPageIndex and the
		 * response goes to LoadMoreCallback instead.
		 */
		final void requestNextPage() {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			// The token is read from preferences on every request, so a token saved after login is
			// picked up without restarting the screen.
			requestParams.addHeader("Authorization", "Bearer "
					+ ConfigPrefs.getString(getApplicationContext(), "token", null));

			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("userid", mUserId);
			parameter.put("appid", "YOUR_APP_ID");
			parameter.put("typeno", "1");

			parameter.put("pageindex", String.valueOf(mNextPageIndex));
			parameter.put("pagesize", String.valueOf(mPageSize));
			JSONObject jsonObject = new JSONObject(parameter);
			try {
				StringEntity entity = new StringEntity(jsonObject.toString(),
						"UTF-8");
				requestParams.setBodyEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING,
					requestParams, new LoadMoreCallback(this));
		}
	}

	private void initXListView() {
		// 设置可以刷新和加载
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);

		// 设置刷新时候的时间
		String date = ConfigPrefs.getString(this, "collecttime");
		listView.setRefreshTime(date);

		// 设置监听事件
		listView.setXListViewListener(new HistoryRefreshListener(this));
	}

	/**
	 * 读取数据库，拿到userid, 再根据userid请求网络，获取新闻列表
	 */
	private void loadUserIdAndData() {
		LoginDbHelper loginDb = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase loginDatabase = loginDb.getReadableDatabase();
		Cursor cursor = loginDatabase.query("login_info", null, null, null,
				null, null, null);

		// Every row is visited and each one overwrites mUserId, so the last row's userid wins;
		// with no rows the field stays null.
		while (cursor.moveToNext()) {
			mUserId = cursor
					.getString(cursor.getColumnIndex("userid"));

		}
		LogUtils.i(TAG, "mUserId :" + mUserId);
		cursor.close();
		loginDatabase.close();

		// The first load runs only after mUserId has been read, because the request body carries
		// it.
		requestNewsList(false);
		listView.setOnItemClickListener(this);
		// 返回键监听事件
		mTabIvBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

	}

	/**
	 * 根据userid请求网络，获取新闻列表
	 */
	void requestNewsList(boolean refresh) {
		// Sends one page request as a JSON POST body with a bearer token, and routes the reply to
		// handleNewsResponse through HistoryNewsCallback.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization", "Bearer "
				+ ConfigPrefs.getString(getApplicationContext(), "token", null));

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("userid", mUserId);
		parameter.put("appid", "YOUR_APP_ID");
		parameter.put("typeno", "1");
		LogUtils.i(TAG, "mRefreshPageIndex=" + mRefreshPageIndex);
		// With refresh false the first page is always requested; with true the current
		// mRefreshPageIndex is used, which lets handleNewsResponse walk forward page by page.
		if (refresh) {
			parameter.put("pageindex", String.valueOf(mRefreshPageIndex));
		} else {
			parameter.put("pageindex", "1");
		}

		parameter.put("pagesize", String.valueOf(mPageSize));
		JSONObject jsonObject = new JSONObject(parameter);
		try {
			StringEntity entity = new StringEntity(jsonObject.toString(),
					"UTF-8");
			requestParams.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, requestParams,
				new HistoryNewsCallback(this, refresh));
	}

	/**
	 * Counts items whose usernewsid already appears in earlier bodies and then records this body.
	 * It drops that many entries from the end of the page. It keeps requesting the next page until
	 * a page has repeats or is empty. Example: a full page of 20 with 3 seen ids loses its last 3,
	 * the remaining 17 join mRefreshedList, and the chain stops.
	 */
	final void handleNewsResponse(boolean refresh, String bodyString) {
		Gson gson = new Gson();
		LeftNewsListBean listBean = gson.fromJson(bodyString,
				LeftNewsListBean.class);
		List<LeftNewsListBean.NewsList> newslist = listBean.newslist;
		int repeatedCount = 0;
		// The seen-id set is built before this body is appended, so a page is never compared
		// against itself.
		Set<String> seenIds = LoadMoreCallback.loadedIdSet(gson, loadedIds);
		for (LeftNewsListBean.NewsList news : newslist) {
			if (seenIds.contains(news.usernewsid)) {
				repeatedCount++;
				continue;
			}
		}
		loadedIds.append(bodyString);

		if (repeatedCount > 0) {
			for (int i = 0; i < repeatedCount; i++) {
				newslist.remove(newslist.size() - 1);
			}
		}

		// Only a non-empty page with no repeats counts as all-new, so only that case advances the
		// index and fetches again.
		if (repeatedCount == 0 && !newslist.isEmpty()) {
			LogUtils.i(TAG, "还有更多数据，pageindex =" + mRefreshPageIndex + " 有数据 ="
					+ newslist.size() + "条");
			mRefreshPageIndex++;
			mRefreshedList.addAll(newslist);
			requestNewsList(refresh);
		} else {
			mRefreshedList.addAll(newslist);

			LogUtils.i(TAG, "刷新数据 =" + mRefreshedList.size() + "条");
			if (mRefreshedList.size() > 0) {
			}
			// Everything gathered in this chain goes above the existing rows, and the
			// pull-to-refresh spinner is stopped.
			newsList.addAll(0, mRefreshedList);
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
		}
	}

	class HistoryAdapter extends BaseAdapter {

		private static final int TYPE_TEXT = 0;
		private static final int TYPE_PIC = 1;

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		};

		@Override
		public int getItemViewType(int position) {

			// Rows without a cover URL use the text-only layout. Having two view types keeps the
			// list from recycling a text row into a picture row.
			return TextUtils.isEmpty(newsList.get(position).coverurl) ? TYPE_TEXT
					: TYPE_PIC;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// holder is a single activity field, reassigned on every call, so it only holds the
			// current row's views.
			holder = null;
			if (convertView == null) {
				if (getItemViewType(position) == TYPE_TEXT) {
					convertView = View.inflate(HistoryActivity.this,
							R.layout.item_lishi, null);
				} else {
					convertView = View.inflate(HistoryActivity.this,
							R.layout.item_lishi_pic, null);
				}
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_lishi_tv_title);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.item_lishi_tv_date);
				holder.coverImage = (ImageView) convertView
						.findViewById(R.id.item_lishi_iv_pic);
				holder.titleLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_rl_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LeftNewsListBean.NewsList news = newsList.get(position);

			holder.titleView.setText(news.newstitle);
			holder.dateView.setText(news.newsdescribe);

			if (TextUtils.isEmpty(news.coverurl)) {
				holder.coverImage.setVisibility(View.GONE);
			} else {
				holder.coverImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(news.coverurl.trim(),
						holder.coverImage, displayOptions);
				holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// The cover takes a third of the screen width minus the list padding, at a 16:10
				// ratio. Example: width 1080 with padding 20 on each side gives (1080-20-40)/3 =
				// 340 wide and 340*10/16 = 212 high. The title block is set to the same height.
				int paddingLeft = listView.getPaddingLeft();
				int paddingRight = listView.getPaddingRight();
				ViewGroup.LayoutParams coverParams = holder.coverImage
						.getLayoutParams();
				coverParams.width = (app.getScreenWidth() - paddingLeft - paddingRight * 2) / 3;
				coverParams.height = coverParams.width * 10 / 16;
				holder.coverImage.setLayoutParams(coverParams);
				ViewGroup.LayoutParams titleParams = holder.titleLayout.getLayoutParams();
				titleParams.height = coverParams.height;
				holder.titleLayout.setLayoutParams(titleParams);
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView titleView;
		TextView dateView;
		ImageView coverImage;
		RelativeLayout titleLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a data row; every other position is shifted down by one to index
		// newsList.
		if (position != 0) {
			mSelectedNews = newsList.get(position - 1);
			openNewsDetail(mSelectedNews.newsid);
		}
	}

	protected void openNewsDetail(String id) {
		Intent intent = new Intent(getApplicationContext(),
				NewsDetailActivity.class);
		intent.putExtra("push_newsid", id);// 使用一个putExtra()方法将这个字符串参数传递给NewsDetailActivity。
		// Needed because the intent is started from the application context rather than the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
	}

	// 点击系统返回按钮的响应，相当于是按下了后退按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the slide-right animation; for every key, including back,
		// the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
