/*
 * Runs a news search screen: before any search it shows a grid of hot search words fetched from
 * the server, and once a keyword is submitted it fetches matching news into a list. onCreate reads
 * the stored uid from the local login table, then initData routes every click through onClick and
 * onItemClick and starts the hot-word request only when the login preference is set. The search
 * button fires two independent requests: subQuery for the results, parsed by processJson, and
 * addQueryDB to record the keyword. The shared field mQuer_word also feeds addChannel when the
 * user adds the keyword as a channel. Tapping a hot word only fills the search box, while tapping
 * a result marks it read and opens the detail screen.
 */
package com.peldatec.srqb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.ContentBean;
import com.peldatec.srqb.bean.GetHostWord;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class QueryActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mQuery_iv_black;
	private ImageView mQuery_iv_content;
	private EditText mEdt_query_word;
	private ListView mQuery_listview;
	/**
	 * Trimmed keyword from the last search-button press, shared by subQuery, addQueryDB,
	 * addChannel and queryHotWord; it stays null until the first search, so the first hot-word
	 * request sends a null keyword.
	 */
	private String mQuer_word;
	/**
	 * Replaced wholesale by processJson on each successful search; onItemClick indexes it by list
	 * position, so it must match what ListViewAdapter is showing.
	 */
	private List<ContentBean.NewsBean> mList;
	private ListViewAdapter mAdapter;
	private LinearLayout mListview_query_pb;

	private GridView mGd_query;
	private QueryAdapter mQueryAdapter;
	private RelativeLayout mRl_query_text;
	private TextView mTv_yes;
	private LinearLayout mTitle_query;
	private TextView mTv_yes_content;
	/**
	 * Null when the login table has no "uid" row; every request still sends it.
	 */
	private String mUid;
	private TextView mTv_query_change;
	/**
	 * Written both by ListViewAdapter.getView for each row drawn and by onItemClick, so only the
	 * value set in onItemClick identifies the tapped news.
	 */
	private String mItemSno;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Day range sent as daydiff in the hot-word request; starts at 30 and is then cycled through
	 * 20, 30 and 40 by the "change batch" button.
	 */
	int dayHotword = 30;
	/**
	 * Hot-word texts backing the grid; queryHotWord only appends, so it must be cleared before a
	 * re-query or the old words stay at the front.
	 */
	private ArrayList<String> mArrayList;
	private ContentBean.NewsBean mNewsBean;
	private ContentBean.NewsBean mClickedNewsBean;
	/**
	 * A single activity-wide holder that QueryAdapter.getView overwrites on every call; it is
	 * valid only inside that call.
	 */
	private ItemViewHolder mItemHolder;

	/**
	 * Index into the day-range array {20, 30, 40}; starting at -1 makes the first "change batch"
	 * press select index 0.
	 */
	int content = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call comes ahead
		// of super.onCreate and setContentView.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		initView();
		initData();

	}

	private void initView() {
		mQuery_iv_black = (ImageView) findViewById(R.id.query_iv_black);
		mQuery_iv_content = (ImageView) findViewById(R.id.query_iv_content);
		mEdt_query_word = (EditText) findViewById(R.id.edt_query_word);
		mQuery_listview = (ListView) findViewById(R.id.lv_query);

		mGd_query = (GridView) findViewById(R.id.gd_query);
		mTitle_query = (LinearLayout) findViewById(R.id.title_query);
		mRl_query_text = (RelativeLayout) findViewById(R.id.rl_query_text);
		mTv_yes = (TextView) findViewById(R.id.tv_yes);
		mTv_yes_content = (TextView) findViewById(R.id.tv_yes_content);
		mTv_query_change = (TextView) findViewById(R.id.tv_query_change);
		mListview_query_pb = (LinearLayout) findViewById(R.id.listview_query_pb);
		// 从本地数据库读取登录用户的uid
		LoginDBOpenHelper helper = new LoginDBOpenHelper(this);
		// Selects rows whose text column is "uid" and keeps column 1 (uid) of the last row found;
		// with no rows mUid is left unchanged.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("login_info", new String[] { "text", "uid" },
				"text=?", new String[] { "uid" }, null, null, null);
		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);

		}
		db.close();

		// Sets up the image loader and a memory-plus-disk cached display option set, both used
		// later by ListViewAdapter to load news pictures.
		mLoader = ImageLoader.getInstance();
		mLoader.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();

	}

	private void initData() {
		mQuery_iv_black.setOnClickListener(this);
		mQuery_iv_content.setOnClickListener(this);
		mTv_yes.setOnClickListener(this);
		mTv_query_change.setOnClickListener(this);
		mQuery_listview.setOnItemClickListener(this);
		mGd_query.setOnItemClickListener(this);
		mArrayList = new ArrayList<String>();
		// Without a login the hot-word request is never made, so the progress bar is hidden here
		// instead of by the request's success path.
		boolean loggedIn = SharePreferenceUtils.getBoolean(
				getApplicationContext(), "login");// 登录后才查询热词
		if (loggedIn) {
			queryHotWord(dayHotword);// 查询热词
		} else {
			mListview_query_pb.setVisibility(View.GONE);
		}

	}

	/**
	 * 查询热词
	 */
	private void queryHotWord(int daydiff) {
		HttpUtils utils = new HttpUtils();
		String url = "http://api.newsapp.example/Api/Search/GetHotSearch?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params = new RequestParams();
		// Parameters go in the query string of a GET; daydiff is taken from the dayHotword field
		// rather than the method argument, and the two always hold the same value at the existing
		// call sites.
		params.addQueryStringParameter("uid", mUid);
		params.addQueryStringParameter("keyword", mQuer_word);
		params.addQueryStringParameter("daydiff", dayHotword + "");
		System.out.println(daydiff + "========热词列表");
		params.addQueryStringParameter("type", "1");
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A failed request is ignored, so the grid stays as it was and the progress bar
				// keeps whatever visibility it had.
				String result = responseInfo.result;
				Gson gson = new Gson();

				GetHostWord getHostWord = gson.fromJson(result,
						GetHostWord.class);
				boolean success = getHostWord.success;
				if (success) {
					mGd_query.setVisibility(View.VISIBLE);
					mListview_query_pb.setVisibility(View.GONE);
					List<GetHostWord.rows> rows = getHostWord.rows;
					// Appends each row's Content in server order, then builds a fresh adapter so
					// the grid redraws from mArrayList.
					for (int i = 0; i < rows.size(); i++) {
						String content = rows.get(i).Content;
						mArrayList.add(content);
					}
					mQueryAdapter = new QueryAdapter();
					mGd_query.setAdapter(mQueryAdapter);
				}
			}
		});

	}

	/**
	 * 搜索界面点击事件
	 */
	@Override
	public void onClick(View v) {
		// The activity's single click handler for all four controls, dispatched by view id.
		switch (v.getId()) {
		case R.id.query_iv_black:
			Intent intent = new Intent(getApplicationContext(), MainUI.class);
			startActivity(intent);
			finish();
			break;
		case R.id.query_iv_content:
			mGd_query.setVisibility(View.GONE);
			mListview_query_pb.setVisibility(View.VISIBLE);
			mTitle_query.setVisibility(View.VISIBLE);
			mRl_query_text.setVisibility(View.GONE);
			// The keyword is read after the views switch into "results" mode; the title row text
			// is set even for an empty keyword, and then the empty branch hides that row again.
			mQuer_word = mEdt_query_word.getText().toString().trim();
			mTv_yes_content.setText("将'"+mQuer_word+"'定制到首页");
			if (mQuer_word.isEmpty()) {
				ToastUtil.showShort(getApplicationContext(), "请输入要搜索的内容!!!");
				mTitle_query.setVisibility(View.GONE);
			} else {
				// Both requests run in parallel and neither waits for the other; the result list
				// is filled only when subQuery's callback runs.
				subQuery();
				addQueryDB();// 保存搜索内容查询的记录

			}
			break;
		case R.id.tv_query_change:// 换一批
			// Cycles content 0, 1, 2, 0 and so on; for example from -1 one press gives 0 and
			// dayHotword 20, the next gives 30, the third 40 and the fourth wraps back to 20.
			content++;
			if (content == 3) {
				content = 0;
			}
			int[] dayWord = { 20, 30, 40 };
			for (int i = 0; i < dayWord.length; i++) {
				if (content == i) {
					int word = dayWord[i];
					dayHotword = word;
				}
			}
			// Cleared before the request because queryHotWord only appends rows.
			mArrayList.clear();
			queryHotWord(dayHotword);// 查询热词
			break;
		case R.id.tv_yes:
			boolean loggedIn = SharePreferenceUtils.getBoolean(
					getApplicationContext(), "login");
			// Without a login the user is sent to the login screen and nothing is added.
			if (!loggedIn) {
				Intent loginIntent = new Intent(getApplicationContext(),
						SelectLoginActivity.class);
				startActivity(loginIntent);

			} else {
				// The success toast is shown as soon as the request is sent, before any server
				// reply.
				addChannel();
				ToastUtil.showShort(getApplicationContext(), "添加成功");
			}
			break;
		}

	}

	private void claerDB() {

	}

	/**
	 * 上传本次搜索记录
	 */
	private void addQueryDB() {
		// Sends the uid and the current keyword as a POST; the reply is only printed and a failure
		// is ignored.
		HttpUtils utils = new HttpUtils();
		String url = "http://api.newsapp.example/ApiSearch/GetKeyWordOfNewsSearch?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", mUid);
		params.addQueryStringParameter("keyword", mQuer_word);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result + "===========搜索添加");
					}
				});
	}

	/**
	 * 添加到订阅
	 */
	private void addChannel() {
		// Uses the current search keyword as the new channel name for this uid.
		HttpUtils utils = new HttpUtils();
		String url = "http://api.newsapp.example/Api/Channel/AddSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", mUid);
		params.addQueryStringParameter("channelname", mQuer_word);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result + "===========搜索添加");
						// The title row offering to add the keyword is hidden only on an HTTP 200
						// reply; otherwise it stays visible.
						if (responseInfo.statusCode == 200) {
							mTitle_query.setVisibility(View.GONE);
						}

					}
				});
	}

	/**
	 * 搜素框输入内容的查询网络请求
	 */
	private void subQuery() {
		HttpUtils utils = new HttpUtils();
		String url = "http://api.newsapp.example/Api/News/GetNewsPageDataOfClient?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keyword", mQuer_word);
		utils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					// On failure the progress bar is hidden and a toast is shown, but the list
					// keeps whatever it showed before.
					@Override
					public void onFailure(HttpException e, String msg) {
						System.out.println("网络访问失败");
						mListview_query_pb.setVisibility(View.GONE);
						ToastUtil.showShort(getApplicationContext(), "网络访问失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("网络访问成功");
						String result = responseInfo.result;
						System.out.println(result + "========搜索======");
						processJson(result);

					}

				});
	}

	/**
	 * 解析Json数据
	 * 
	 * @param json
	 */
	private void processJson(String json) {
		Gson gson = new Gson();
		// When success is false nothing changes on screen, including the progress bar.
		ContentBean bean = gson.fromJson(json, ContentBean.class);
		boolean success = bean.success;

		if (success) {
			mList = bean.rows.news;
			// An empty result hides both the list and the progress bar and shows a toast instead
			// of an empty list.
			if (mList.size() == 0) {
				mQuery_listview.setVisibility(View.GONE);
				mListview_query_pb.setVisibility(View.GONE);
				ToastUtil.showShort(getApplicationContext(), "暂时没有相关新闻哦~");
			} else {
				mQuery_listview.setVisibility(View.VISIBLE);
				mListview_query_pb.setVisibility(View.GONE);
				mAdapter = new ListViewAdapter();
				mQuery_listview.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * 点击搜索到的新闻的点击回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One item listener serves both the result list and the hot-word grid, so the parent's id
		// decides which data set the position refers to.
		if (parent.getId() == R.id.lv_query) {
			// 获得点击新闻的Bean
			mClickedNewsBean = mList.get(position);
			mItemSno = mClickedNewsBean.Sno;

			String url = "http://wx.newsapp.example/Front/App/AppReadSingle.aspx?sno="
					+ mItemSno;
			// 保持本地状态,该新闻被阅读过
			PreferenceUtils.setBoolean(this, mClickedNewsBean.Sno, true);
			// The read flag is stored under the news Sno before the adapter is told to redraw.
			mAdapter.notifyDataSetChanged();
			// 跳转详情界面
			Intent intent = new Intent(this, NewsDetailActivity.class);
			intent.putExtra("ITEMSNO", mItemSno);
			// NEW_TASK is added with the url and Sno extras; NewsDetailActivity reads them under
			// the keys "url" and "ITEMSNO".
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (parent.getId() == R.id.gd_query) {
			// A hot word only fills the search box; the search still needs the search button.
			String hostWord = mArrayList.get(position);
			mEdt_query_word.setText(hostWord);
		}

	}

	/**
	 * Serves the search results from mList, returning 0 rows while mList is null.
	 */
	class ListViewAdapter extends BaseAdapter {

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Each row's bean and Sno are stored in activity fields, so after drawing they hold
			// the last row rendered.
			mNewsBean = mList.get(position);
			mItemSno = mNewsBean.Sno;

			// Recycled row views reuse the holder kept in their tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(QueryActivity.this
						.getApplicationContext(), R.layout.item_news_one, null);
				// 创建holder对象,用于存储视图
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.ivPic = (ImageView) convertView
						.findViewById(R.id.item_news_iv_pic);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.item_news_tv_title);
				holder.tvSource = (TextView) convertView
						.findViewById(R.id.item_news_tv_source);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置数据
			holder.tvTitle.setText(mNewsBean.Title);
			holder.tvSource.setText(mNewsBean.Source);
			// 获取主题,值为ture,为夜间模式;false为日间模式
			boolean isThemeOn = PreferenceUtils.getBoolean(
					getApplicationContext(), "theme");

			// 判断日间模式是颜色设置
			if (!isThemeOn) {
				// Black text is set only in day mode; in night mode the colours come from the
				// layout or from whatever a recycled view last had.
				holder.tvSource.setTextColor(getResources().getColor(
						R.color.black));
				holder.tvTitle.setTextColor(getResources().getColor(
						R.color.black));
			}
			// 加载新闻图片
			mLoader.displayImage(mNewsBean.Picture.trim(), holder.ivPic,
					mOptions);
			return convertView;
		}

	}

	/**
	 * Caches the three child views of a result row so rebinding skips the lookups.
	 */
	private class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvSource;
	};

	// 第二个，gridV的adapter类
	class QueryAdapter extends BaseAdapter {
		private String mText;

		@Override
		public int getCount() {
			// Always reads mArrayList live, so clearing that list changes the grid count before
			// the next request finishes.
			return mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is either newly built for an inflated view or fetched from the recycled
			// view's tag, then used to set the hot-word text.
			mItemHolder = null;

			if (convertView == null) {
				convertView = View
						.inflate(QueryActivity.this.getApplicationContext(),
								R.layout.subscribe_category_item, null);
				mItemHolder = new ItemViewHolder();
				mItemHolder.textItem = (TextView) convertView
						.findViewById(R.id.text_item);
				convertView.setTag(mItemHolder);
			} else {
				mItemHolder = (ItemViewHolder) convertView.getTag();
			}

			String name = (String) mArrayList.get(position);
			mItemHolder.textItem.setText(name);

			return convertView;
		}

	}

	/**
	 * Holds the single text view of a hot-word grid cell.
	 */
	class ItemViewHolder {
		TextView textItem;
	}

}
