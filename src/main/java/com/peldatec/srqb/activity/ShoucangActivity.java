/*
 * Shows the signed-in user's collected articles in a list and lets the user open one or clear them
 * all. onCreate binds the title bar and list views first, then initData reads the login flag and
 * the stored uid and fetches the collection over HTTP. Each response rebuilds mRows and the
 * parallel serial list mList, which the adapter reads to draw rows. The clear action posts a
 * delete-all request, reloads the list, and resets the per-article preference flags stored under
 * key plus serial. Tapping a row opens NewsDetailActivity and closes this screen.
 */
package com.peldatec.srqb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.peldatec.srqb.bean.GetMyCollectedBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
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

public class ShoucangActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private shoucangAdapter mAdapter;
	private BitmapUtils mBitmapUtils;
	private ListView mLv_shoucang;
	/**
	 * Rows from the latest collection response; mList below holds their NewSno values in the same
	 * order, so one list position indexes both.
	 */
	private List<GetMyCollectedBean.rows> mRows;
	private String mUid;
	private String mNewSno;
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Holder for the row currently being bound, shared as a field and reset to null at the start
	 * of every getView call.
	 */
	private ViewHolder mViewHolder;
	private TextView mTab_tv_title;
	private ImageView mTab_iv_menu;
	private ImageView mTab_iv_black;
	private ImageView mTab_iv_query;
	private TextView mTv_shoucang;
	private TextView mTab_tv_qingkong;
	/**
	 * Prefix for per-article preference keys, e.g. serial "123" gives "key123"; the clear action
	 * sets these to false.
	 */
	final String key = "key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before content is added, so this must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		initView();
		// initData runs after initView because it toggles and reads the views that initView looked
		// up.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("====onResumeonResume====onResume====");
		System.out.println(mList.size() + "====mList.size()====" + "onResume====");
	
		
	}
	private void initView() {
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_tv_qingkong = (TextView) findViewById(R.id.tab_tv_qingkong);

		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		mTab_tv_title.setText("我的收藏");
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_query.setVisibility(View.GONE);
		mTv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		mLv_shoucang = (ListView) findViewById(R.id.lv_shoucang);
		mTab_iv_black.setOnClickListener(this);
		mTab_tv_qingkong.setOnClickListener(this);
		// Used by the adapter to load row pictures from their Picture values.
		mBitmapUtils = new BitmapUtils(this);
	}

	/**
	 * Only a logged-in user gets a network request; otherwise the empty-collection text is shown
	 * straight away.
	 */
	private void initData() {
		final boolean isLogin = SharePreferenceUtils.getBoolean(
				getApplicationContext(), "login");
		if (isLogin) {
			LoginDBOpenHelper helper = new LoginDBOpenHelper(this);
			SQLiteDatabase db = helper.getReadableDatabase();
			// Selects login_info rows whose text column equals "uid" and reads column 1 (uid); the
			// loop keeps the last match, so mUid stays null when there is none.
			Cursor cursor = db.query("login_info", new String[] { "text", "uid", }, "text=?",
					new String[] { "uid" }, null, null, null);
			while(cursor.moveToNext()){
				mUid = cursor.getString(1);
			}
			db.close();
			HttpUtils httpUtils = new HttpUtils();

			String url = "http://api.news-app.example/Api/Members/GetMyCollectedPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			// The server picks whose collection to return from this uid query parameter.
			params.addQueryStringParameter("uid", mUid);

			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							System.out.println("网络访问失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("网络访问成功");
							String result = responseInfo.result;
							System.out.println(result);
							Gson gson = new Gson();
							GetMyCollectedBean getMyCollectedBean = gson
									.fromJson(result, GetMyCollectedBean.class);
							// mList is cleared before refilling so a repeated load never appends
							// duplicate serials.
							mRows = getMyCollectedBean.rows;
							mList.clear();
							for (int i = 0; i < mRows.size(); i++) {
								String createDt = mRows.get(i).CreateDt;
								mNewSno = mRows.get(i).NewSno;
								mList.add(mNewSno);
							}
							
							// With no rows the list is hidden and the empty text shown; only the
							// non-empty branch reveals the clear button and attaches a fresh
							// adapter.
							if (mList.size() == 0) {
								mLv_shoucang.setVisibility(View.GONE);
								mTv_shoucang.setVisibility(View.VISIBLE);
							} else {
								mTab_tv_qingkong.setVisibility(View.VISIBLE);
								mLv_shoucang.setVisibility(View.VISIBLE);
								mTv_shoucang.setVisibility(View.GONE);
								mAdapter = new shoucangAdapter();
								mLv_shoucang.setAdapter(mAdapter);
							}

						}
					});
		} else {
			// Not logged in, so the screen shows only the empty-collection text.
			mLv_shoucang.setVisibility(View.GONE);
			mTv_shoucang.setVisibility(View.VISIBLE);
		
		}
		
		// Row taps go to onItemClick, which reads from mRows by position.
		mLv_shoucang.setOnItemClickListener(this);
		// Replaces the listener set in initView for the back button; both paths just finish the
		// activity.
		mTab_iv_black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 finish();
			}
		});
	}

	/**
	 * Counts rows from mList but draws them from mRows; both are built in the same loop, so their
	 * sizes match after each load.
	 */
	class shoucangAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			mViewHolder = null;
			// A recycled row already carries its holder as a tag, so views are looked up only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(ShoucangActivity.this,
						R.layout.item_shoucang, null);
				mViewHolder = new ViewHolder();
				mViewHolder.textTitle = (TextView) convertView
						.findViewById(R.id.item_shoucang_tv_title);
				mViewHolder.textDate = (TextView) convertView
						.findViewById(R.id.item_shoucang_tv_date);
				mViewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.item_shoucang_iv_pic);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			GetMyCollectedBean.rows bean = mRows.get(position);
			mViewHolder.textTitle.setText(bean.Title);
			mViewHolder.textDate.setText(bean.CreateDt);
			// An empty Picture falls back to the launcher icon; any other value, null included,
			// goes to BitmapUtils.
			if ("".equals(bean.Picture)) {
				mViewHolder.imageView.setImageResource(R.drawable.ic_launcher);
			} else {
			mBitmapUtils.display(mViewHolder.imageView, bean.Picture);
			}

			return convertView;
		}

	}

   
	class ViewHolder {
		TextView textTitle;
		TextView textDate;
		ImageView imageView;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button can reach this case only while initView's listener is still in place.
		case R.id.tab_iv_black:
			  ShoucangActivity.this.finish();
			break;
		case R.id.tab_tv_qingkong:
			// Confirmation dialog: the negative button only dismisses, and the positive one starts
			// the delete-all request.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("提示!");
			alertDialog.setMessage("确定要清除所有收藏吗?");
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					final HttpUtils httpUtils = new HttpUtils();
					String url2 = "http://api.news-app.example/Api/Members/DeleteMyCollected?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
					final RequestParams params2 = new RequestParams();
					params2.addQueryStringParameter("uid", mUid);
					// "all" together with an empty collectid asks the server to delete every
					// collected item for this uid.
					params2.addQueryStringParameter("action", "all");
					params2.addQueryStringParameter("collectid", "");
					httpUtils.send(HttpRequest.HttpMethod.POST, url2, params2, new RequestCallBack<String>() {


						@Override
						public void onFailure(HttpException e, String msg) {
							ToastUtil.showShort(getApplicationContext(), "网络异常!");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Reload the collection list after deleting
							String url = "http://api.news-app.example/Api/Members/GetMyCollectedPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
							// params2 is reused for the reload, so it already carries uid, action
							// and collectid, and uid is added once more.
							params2.addQueryStringParameter("uid", mUid);

							httpUtils.send(HttpRequest.HttpMethod.GET, url, params2,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException e, String msg) {
											System.out.println("网络访问失败");
										}

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											System.out.println("网络访问成功");
											String result = responseInfo.result;
											System.out.println(result);
											Gson gson = new Gson();
											GetMyCollectedBean getMyCollectedBean = gson
													.fromJson(result, GetMyCollectedBean.class);
											// Same parsing as initData, but this branch leaves the
											// clear button's visibility unchanged.
											mRows = getMyCollectedBean.rows;
											mList.clear();
											for (int i = 0; i < mRows.size(); i++) {
												String createDt = mRows.get(i).CreateDt;
												String newSno = mRows.get(i).NewSno;
												mList.add(newSno);
											}
											
											if (mList.size() == 0) {
												mLv_shoucang.setVisibility(View.GONE);
												mTv_shoucang.setVisibility(View.VISIBLE);
											} else {
												mLv_shoucang.setVisibility(View.VISIBLE);
												mTv_shoucang.setVisibility(View.GONE);
												mAdapter = new shoucangAdapter();
												mLv_shoucang.setAdapter(mAdapter);
											}

										}
									});
							// The success toast follows the delete response without waiting for
							// the reload to finish.
							ToastUtil.showShort(getApplicationContext(), "清除成功!");
							
							// Runs before the reload's callback, so mList still holds the serials
							// shown before clearing, and each of those flags is reset.
							for (String sno : mList) {
								PreferenceUtils.setBoolean(getApplicationContext(), key+sno, false);
							}
							
						}
					});
				}
			});
			alertDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches mRows because the adapter draws row n from mRows.get(n).
		String itemSno = mRows.get(position).NewSno;
		String itemPicture = mRows.get(position).Picture;
		String webviewUrl = "http://wx.news-app.example/Front/App/AppReadSingle.aspx?sno="
				+ itemSno;
		Intent intent = new Intent(ShoucangActivity.this,
				NewsDetailActivity.class);
		// NEW_TASK is added because this activity finishes right after starting the detail screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ITEMSNO", itemSno);
		// The detail screen receives the picture address under the extra name ITEMURL and the
		// built page address under url.
		intent.putExtra("ITEMURL", itemPicture);
		intent.putExtra("url", webviewUrl);
		startActivity(intent);
		ShoucangActivity.this.finish();
	}

}
