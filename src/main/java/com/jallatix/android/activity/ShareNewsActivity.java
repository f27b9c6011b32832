/*
 * Shows the signed-in user's shared news in a pull-to-refresh swipe list, where each row can be
 * swiped open to delete it or tapped to open the story. Start-up reads the user id from the local
 * login table and then posts the first page request. List refreshes and next-page loads go through
 * a Handler that checks the refreshPending flag. All three requests send a JSON POST with a Bearer
 * token from preferences and hand the response to callback classes built with this activity. Those
 * callbacks share state with the adapter through newsList.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jallatix.android.bean2.LeftNewsListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.swipe.adapters.BaseSwipeAdapter;
import com.jallatix.swipe.swipeview.SwipeLayout;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ShareNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "FenxiangActivity";
	private BaseApplication app;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private TextView titleView;
	private ImageView menuButton;
	private ImageView backButton;
	private ImageView queryButton;
	private TextView clearButton;

	View progressBar;
	TextView emptyText;
	XListView listView;
	ShareAdapter adapter;

	private String userId;
	private ItemHolder viewHolder;
	private BitmapUtils viewUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiang);
		app = (BaseApplication) getApplication();
		imageLoader = app.imageLoader;
		displayOptions = app.displayImageOptions;

		initViews();
		initData();
	}

	/**
	 * Also creates the handler before setupListView, so the refresh listener finds it already in
	 * place.
	 */
	private void initViews() {
		// find views
		titleView = (TextView) findViewById(R.id.tab_tv_title);
		menuButton = (ImageView) findViewById(R.id.tab_iv_menu);
		backButton = (ImageView) findViewById(R.id.tab_iv_black);
		queryButton = (ImageView) findViewById(R.id.tab_iv_query);
		clearButton = (TextView) findViewById(R.id.tab_tv_qingkong);

		// set views
		titleView.setText("我的分享");
		menuButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		queryButton.setVisibility(View.GONE);
		
		emptyText = (TextView) findViewById(R.id.tv_fenxiang);
		listView = (XListView) findViewById(R.id.lv_fenxiang);
		progressBar = findViewById(R.id.request_pg_bar);

		// set listeners
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		viewUtils = new BitmapUtils(this);
		handler = new ShareRefreshHandler();
		setupListView();
	}

	private void setupListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// The last refresh time is stored under the "collecttime" preference key and shown in the
		// pull header.
		String time = ConfigPrefs.getString(this, "collecttime");
		listView.setRefreshTime(time);
		listView.setXListViewListener(new ShareNewsRefreshListener(this));
	}

	/**
	 * The user id must be set before loadShareList, because both the list request and the delete
	 * request send it.
	 */
	private void initData() {
		LoginDbHelper dbHelper = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("login_info", null, null, null, null, null, null);
		// If the table has several rows, the last row's userid wins; if it has none, userId stays
		// null.
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("userid"));
		}
		LogUtils.i(TAG, "mUserId :" + userId);
		cursor.close();
		db.close();

		loadShareList();

		listView.setOnItemClickListener(this);
	}

	/**
	 * Messages to this handler trigger either a next-page load or a reload of page one, depending
	 * on refreshPending.
	 */
	ShareRefreshHandler handler;
	/**
	 * When true, the next handler message loads pageIndex and clears the flag; otherwise it
	 * reloads from page one.
	 */
	protected boolean refreshPending;
	/**
	 * my share item adapter
	 */
	class ShareAdapter extends BaseSwipeAdapter {
		final ShareNewsActivity activity = ShareNewsActivity.this;
		@Override
		public int getCount() {
			// The list starts non-null, but this still returns 0 if it is ever set to null.
			if (newsList != null) {
				return newsList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the news bean, so callers must index newsList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe_layout;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			listView.setListViewCanScroll(true);
		}

		@Override
		public View generateView(int position, View convertView, ViewGroup parent) {
			// This local shadows the activity's viewHolder field, so that field is never set here.
			ItemHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ItemHolder();
				convertView = LayoutInflater.from(ShareNewsActivity.this).inflate(R.layout.item_sharelist, parent,
						false);
				viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
				viewHolder.deleteMenu = (LinearLayout) convertView.findViewById(R.id.ll_delete_menu);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemHolder) convertView.getTag();
			}
			return convertView;
		}

		@Override
		public void fillValues(final int position, View view) {
			int paddingLeft = listView.getPaddingLeft();
			int paddingRight = listView.getPaddingRight();

			final SwipeLayout mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
			LinearLayout deleteMenu = (LinearLayout) view.findViewById(R.id.ll_delete_menu);

			TextView textTitle = (TextView) view.findViewById(R.id.item_shoucang_tv_title);
			TextView textDate = (TextView) view.findViewById(R.id.item_shoucang_tv_date);
			ImageView picNew = (ImageView) view.findViewById(R.id.item_shoucang_iv_pic);
			RelativeLayout rt3 = (RelativeLayout) view.findViewById(R.id.item_rl_tv);
			ViewGroup.LayoutParams pars = rt3.getLayoutParams();
			// Row height is one third of the usable width at a 16:10 ratio, using integer division
			// left to right. For example, a 1080 px screen with zero padding gives 1080/3 = 360,
			// then 360*10/16 = 225.
			pars.height = (app.getScreenWidth() - paddingLeft - paddingRight * 2) / 3 * 10 / 16;
			rt3.setLayoutParams(pars);

			LeftNewsListBean.NewsList newsItem = newsList.get(position);

			textTitle.setText(newsItem.newstitle);
			textDate.setText(newsItem.newsdescribe);
			textDate.setTextColor(getResources().getColor(R.color.maincolor));

			LogUtils.i(TAG, position + "---textTitle.:" + newsItem.newstitle);

			// Rows without a cover hide the image. Because views are recycled, the else branch
			// must set it visible again.
			if (TextUtils.isEmpty(newsItem.coverurl)) {
				picNew.setVisibility(View.GONE);
				LogUtils.i(TAG, position + "---isEmptynewsList.coverurl:" + newsItem.coverurl);
			} else {
				// set image size
				ViewGroup.LayoutParams picParams = picNew.getLayoutParams();
				// Same math as the row height above: 360 wide and 225 high on a 1080 px screen, so
				// the picture matches the text area.
				picParams.width = (app.getScreenWidth() - paddingLeft - paddingRight * 2) / 3;
				picParams.height = picParams.width * 10 / 16;
				picNew.setLayoutParams(picParams);

				// display image use universal image loader
				picNew.setVisibility(View.VISIBLE);
				imageLoader.displayImage(newsItem.coverurl.trim(), picNew, displayOptions);
				picNew.setScaleType(ImageView.ScaleType.CENTER_CROP);

				LogUtils.i(TAG, position + "---newsList.coverurl:" + newsItem.coverurl);
			}

			mSwipeLayout.addSwipeListener(new ShareAdapterSwipeListener(this));
			mSwipeLayout.setOnDoubleClickListener(new ShareSwipeDoubleClickListener(this, mSwipeLayout));
			mSwipeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap closes a row that is swiped open; a closed row does nothing here.
					if (mSwipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
						mSwipeLayout.close();
						notifyDataSetChanged();
					}
					LogUtils.i(TAG, "// 添加删除布局的点击事件");
				}
			});
			deleteMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSwipeLayout.close();
					// The toast appears at once, before the delete runnable runs or any server
					// reply comes back.
					Toast.makeText(ShareNewsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// The runnable runs 400 ms later on the activity's handler and gets the
					// adapter and the row position as it was at bind time.
					handler.postDelayed(new ShareDeleteRunnable(ShareAdapter.this, position), 400);
				}
			});
		}
	}

	/**
	 * Filled by the list callbacks and read by the adapter and item clicks; indices match adapter
	 * positions.
	 */
	List<LeftNewsListBean.NewsList> newsList = new ArrayList<LeftNewsListBean.NewsList>();
	public int pageSize = 20;
	/**
	 * Page one comes from loadShareList, so next-page loads start at 2.
	 */
	int pageIndex = 2;

	/**
	 * Always asks for page one with pageSize items; the result goes to NewsListCallback3.
	 */
	final void loadShareList() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// A missing token yields the header value "Bearer null", since string concatenation turns
		// null into "null".
		params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));

		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("typeno", "2");
		map.put("pageindex", "1");
		map.put("pagesize", String.valueOf(pageSize));
		JSONObject obj = new JSONObject(map);
		try {
			// UTF-8 is always supported on the platform, so the catch should not run; if it did,
			// the request would go without a body.
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.api.example/api/app/usernewslist", params,
				new NewsListCallback3(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_iv_black:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	class ItemHolder {
		TextView titleView;
		TextView dateView;
		ImageView picView;
		SwipeLayout swipeLayout;
		LinearLayout deleteMenu;
	}

	/**
	 * Sends both newsid and usernewsid for the item, and passes the same item to
	 * DeleteShareCallback with its response.
	 */
	void deleteShare(LeftNewsListBean.NewsList item) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));

		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("newsid", item.newsid);
		map.put("usernewsid", item.usernewsid);

		JSONObject obj = new JSONObject(map);
		try {
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.api.example/api/app/delnewsshare", params,
				new DeleteShareCallback(this, item));
	}

	private LeftNewsListBean.NewsList selectedNews;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped, and later positions are shifted by one, so list position 1 opens
		// newsList index 0.
		if (position != 0) {
			selectedNews = newsList.get(position - 1);
			openNewsDetail(selectedNews.newsid);
		}
	}
	protected void openNewsDetail(String newsId) {
		Gson gson = new Gson();
		Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
		// The detail screen gets only the news id, under the "push_newsid" extra.
		intent.putExtra("push_newsid", newsId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
	}
	class ShareRefreshHandler extends Handler {
		final ShareNewsActivity activity = ShareNewsActivity.this;
		@Override
		public void handleMessage(Message msg) {
			if (refreshPending) {
				refreshPending = false;
				loadNextPage();
			} else {
				loadShareList();
			}
			// The work above starts async requests, so handleMessage returns before any data
			// arrives.
			super.handleMessage(msg);
		}

		/**
		 * Same body as loadShareList, except pageindex comes from pageIndex; NewsMoreCallback
		 * handles the reply.
		 */
		final void loadNextPage() {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization",
					"Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));

			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userId);
			map.put("appid", "YOUR_APP_ID");
			map.put("typeno", "2");
			map.put("pageindex", "" + pageIndex);
			map.put("pagesize", String.valueOf(pageSize));
			JSONObject obj = new JSONObject(map);
			try {
				params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.api.example/api/app/usernewslist", params,
					new NewsMoreCallback(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same slide-right animation as the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// super is never called, and false is returned for every key, back included.
		return false;
	}
}
