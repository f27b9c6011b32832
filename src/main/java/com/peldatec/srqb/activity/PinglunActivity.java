/*
 * Shows the signed-in user's own comments as a list, or a placeholder text when the user is not
 * logged in or has no comments. On creation it binds the title bar and views, then reads the user
 * id from the local login table and checks the login flag in shared preferences. If logged in, it
 * fetches the comment data over HTTP and parses it with Gson. Each response refills both mRows and
 * mList, the list of serial numbers; the adapter takes its row count from mList but draws each row
 * from mRows, so the two must stay the same length and order. Tapping a row opens
 * NewsDetailActivity with a page address built from that row.
 */
package com.peldatec.srqb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.GetCommentsBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表
 */
public class PinglunActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// Tab的item内容
	private TextView mTab_tv_title;
	private ImageView mTab_iv_menu;
	private ImageView mTab_iv_query;
	private ImageView mTab_iv_black;
	private TextView mTab_tv_qingkong;

	// 没有评论
	private TextView mTv_pinglun;
	// listview
	private ListView mLv_pinglun;

	// 用于存放数据集合
	private List<GetCommentsBean.rows> mRows;

	/**
	 * Read from the login_info table in initData; it stays null when no row matches.
	 */
	private String mUid;
	// 评论编号的集合
	private ArrayList<String> mList = new ArrayList<String>();

	// 自定义适配器
	private lishiAdapter mAdapter;
	private BitmapUtils mBitmapUtils;
	/**
	 * Shared by every getView call and reassigned on each one, so it only ever holds the holder of
	 * the row being bound at that moment.
	 */
	private ViewHolder mViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before content is set, so this must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		// initView must run first: initData changes the visibility of mLv_pinglun and mTv_pinglun
		// and sets listeners on them.
		initView();
		initData();
	}

	private void initView() {
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_tv_qingkong = (TextView) findViewById(R.id.tab_tv_qingkong);
		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		// 赋值
		mTab_tv_title.setText("我的评论");
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_query.setVisibility(View.GONE);

		mTv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		mLv_pinglun = (ListView) findViewById(R.id.lv_pinglun);

		// 设置点击事件
		mTab_iv_black.setOnClickListener(this);
		mBitmapUtils = new BitmapUtils(this);

	}

	private void initData() {
		// 从数据库拿到用户的id
		LoginDBOpenHelper helper = new LoginDBOpenHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Selects rows whose text column equals "uid"; in the result, column index 1 is the uid
		// column.
		Cursor cursor = db.query("login_info", new String[] { "text", "uid" },
				"text=?", new String[] { "uid" }, null, null, null);
		// If several rows match, the last one wins; with no match the loop never runs and mUid
		// keeps its previous value.
		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		db.close();

		// 1.判断用户是否登录
		boolean isLogin = SharePreferenceUtils.getBoolean(
				getApplicationContext(), "login");
		if (isLogin == false) {
			// 未登录
			mLv_pinglun.setVisibility(View.GONE);
			mTv_pinglun.setVisibility(View.VISIBLE);
		} else {
			// 登录-网络访问
			// 2.判断用户是否有评论
			HttpUtils utils = new HttpUtils();
			String url = "http://api.news-app.example/Api/Comment/GetCommentsOfPageData?apiNo=API_NO_PLACEHOLDER&apiPwd=API_PASSWORD_PLACEHOLDER";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", mUid);
			// send returns at once, so the list is filled only later, in onSuccess; on failure
			// only a console message is printed and the views keep their current state.
			utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String msg) {
					System.out.println("网络访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("网络访问成功");
					String result = responseInfo.result;
					Gson gson = new Gson();
					GetCommentsBean getCommentsBean = gson.fromJson(result,
							GetCommentsBean.class);
					mRows = getCommentsBean.rows;
					// mList is cleared before refilling, so its index i always matches mRows index
					// i and a repeated response adds no duplicates.
					mList.clear();
					for (int i = 0; i < mRows.size(); i++) {
						String newSno = mRows.get(i).Sno;
						mList.add(newSno);
					}
					// For example, a response with no rows leaves mList at size 0, so the
					// placeholder text is shown instead of the list.
					if (mList.size() == 0) {
						// 没有评论
						mLv_pinglun.setVisibility(View.GONE);
						mTv_pinglun.setVisibility(View.VISIBLE);
					} else {
						// 有评论
						mLv_pinglun.setVisibility(View.VISIBLE);
						mTv_pinglun.setVisibility(View.GONE);
						// 设置适配器
						mAdapter = new lishiAdapter();
						mAdapter.notifyDataSetChanged();
						mLv_pinglun.setAdapter(mAdapter);
					}

				}
			});

		}
		// 设置listview的item的点击监听事件
		mLv_pinglun.setOnItemClickListener(this);
		// 点击返回事件
		mTab_iv_black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This listener takes the place of the one set on the same view in initView; both
				// close the screen.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();// 关闭当前Activity
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取数据
		String newSno = mRows.get(position).newSno;
		// position indexes mRows directly; this works because the adapter's rows follow the same
		// order.
		String Picture = mRows.get(position).Picture;
		// 网址
		String url = "http://wx.news-app.example/Front/App/AppReadSingle.aspx?sno="
				+ newSno;
		// 意图传递数据
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ITEMSNO", newSno);
		// ITEMURL carries the row's picture address, while the page address goes under the key
		// url.
		intent.putExtra("ITEMURL", Picture);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		// This only redraws the rows already in mRows; it does not fetch the data again.
		super.onRestart();
		// 未登录或没有评论时适配器尚未创建
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("PinglunActivityonResume==============");
		// mList becomes non-empty only in the same onSuccess step that creates mAdapter, so the
		// adapter is never null here.
		if (mList.size() != 0) {
			mAdapter.notifyDataSetChanged();
			System.out.println("PinglunActivityonResume======走了========");
			}
	}
	/**
	 * 自定义viewholder
	 * 标题、内容、配图
	 */
	class ViewHolder {
		TextView textTitle;
		TextView textContent;
		ImageView imageView;
	}

	/**
	 * Adapter的内部类
	 * 
	 */
	class lishiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from mList; for example, 3 serial numbers give 3 rows, and
			// getView reads mRows at positions 0 to 2.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position; no stable id is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mViewHolder = null;
			// 减少ListView在滑动时卡顿的效果提高性能
			if (convertView == null) {
				convertView = View.inflate(PinglunActivity.this,
						R.layout.item_pinglun, null);
				mViewHolder = new ViewHolder();
				mViewHolder.textTitle = (TextView) convertView
						.findViewById(R.id.item_lishi_tv_title);
				mViewHolder.textContent = (TextView) convertView
						.findViewById(R.id.item_lishi_tv_content);
				mViewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.item_lishi_iv_pic);
				// Recycled views carry their holder in the tag, so findViewById runs only once per
				// inflated view.
				convertView.setTag(mViewHolder);// 缓存
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			GetCommentsBean.rows row = mRows.get(position);
			mViewHolder.textTitle.setText(row.Title);

			mViewHolder.textContent.setText("评论:" + row.Content);
			// The color is set again on every bind, because a recycled view is reused for a
			// different row.
			mViewHolder.textContent.setTextColor(getResources().getColor(R.color.content_color));//调整评论:字体的颜色

			// 图片
			if ("".equals(row.Picture)) {
				// Only an exact empty string selects the launcher icon; a null Picture is not
				// equal to "" and so goes to BitmapUtils.
				mViewHolder.imageView.setImageResource(R.drawable.ic_launcher);
			} else {
				// BitmapUtils loads the image from the address and puts it into this ImageView.
				mBitmapUtils.display(mViewHolder.imageView, row.Picture);
			}
			return convertView;
		}
	}
}
