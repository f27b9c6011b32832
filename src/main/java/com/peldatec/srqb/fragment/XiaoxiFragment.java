/*
 * Shows the logged-in user's comment replies. onCreateView binds the list and the empty-state
 * text, then initData reads the uid from the local login_info table and sends an asynchronous GET
 * with it. On success the JSON is parsed by Gson into XiaoxiBean. mRows keeps the parsed rows and
 * mList keeps one Sno per row. Either the list, with a new adapter, or the empty text is then
 * shown. The adapter takes its count from mList but binds fields from mRows, so both must stay the
 * same length. A tap opens NewsDetailActivity for that row.
 */
package com.peldatec.srqb.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.activity.NewsDetailActivity;
import com.peldatec.srqb.bean.XiaoxiBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.Constants;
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
 * 消息Fragment
 */
public class XiaoxiFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private ListView mLv_xiaoxi;
	private String mUid;
	/**
	 * Its size sets the adapter's row count; it is rebuilt from mRows on every successful
	 * response.
	 */
	private List<String> mList = new ArrayList<String>();
	private listViewAdapter mAdapter;
	private BitmapUtils mBitmapUtils;
	/**
	 * Null until the first successful response; getView and onItemClick index into it by list
	 * position.
	 */
	private List<XiaoxiBean.rows> mRows;
	private TextView mTv_xiaoxi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_xiaoxi, null);
		
		mLv_xiaoxi = (ListView) view.findViewById(R.id.lv_xiaoxi);
		mLv_xiaoxi.setOnItemClickListener(this);
		mTv_xiaoxi = (TextView) view.findViewById(R.id.tv_xiaoxi);
		
		mBitmapUtils = new BitmapUtils(getActivity());
				
		// Must run after the views are found, because its success callback writes to mLv_xiaoxi
		// and mTv_xiaoxi.
		initData();
		
		return view;
	}

	private void initData() {
		//连接数据库,拿到之前存好的uid
		LoginDBOpenHelper loginDBOpenHelper = new LoginDBOpenHelper(getActivity());
		SQLiteDatabase readableDatabase = loginDBOpenHelper.getReadableDatabase();
		
		// Selects rows whose text column equals "uid". The loop keeps column 1 (uid) of the last
		// matching row. With no match, mUid stays null.
		Cursor cursor = readableDatabase.query("login_info", new String[]{"text","uid"}, "text=?", new String[]{"uid"}, null, null, null);
		
		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		
		readableDatabase.close();
		
		//联网请求数据: 联网的URL----传递参数---封装解析----适配器---动态展示
		String url = Constants.GET_MYCOMMENTREPLYS;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", mUid);
		
		// The call returns before the response arrives, so the views keep their layout state until
		// onSuccess or onFailure runs.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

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
				XiaoxiBean xiaoxiBean = gson.fromJson(result, XiaoxiBean.class);
				mRows = xiaoxiBean.rows;
				// Clearing first makes a repeated response replace the entries rather than append
				// to them.
				mList.clear();
				
				for (int i = 0; i < mRows.size(); i++) {
					String createDt = mRows.get(i).CreateDt;
					String newSno = mRows.get(i).Sno;
					mList.add(newSno);
				}
				
				// Example: three rows give mList size 3, so the list is shown with a fresh
				// adapter. Zero rows hide the list and show mTv_xiaoxi instead.
				if (mList.size() == 0) {
					mLv_xiaoxi.setVisibility(View.GONE);
					mTv_xiaoxi.setVisibility(View.VISIBLE);
				} else {
					mLv_xiaoxi.setVisibility(View.VISIBLE);
					mTv_xiaoxi.setVisibility(View.GONE);
					mAdapter = new listViewAdapter();
					mLv_xiaoxi.setAdapter(mAdapter);
				}
				
			}
		});
		
	}
	
	/**
	 * Reads the enclosing fragment's mList for count and items, and mRows for the text and picture
	 * of each row.
	 */
	class listViewAdapter extends BaseAdapter {

		private ViewHolder mViewHolder;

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
			// One shared field is reset on each call, so it only ever refers to the holder of the
			// row currently being bound.
			mViewHolder = null;

			// A recycled row reuses the ViewHolder stored in its tag, skipping inflation and the
			// four findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_xiaoxi, null);
				mViewHolder = new ViewHolder();
				mViewHolder.textTitle = (TextView) convertView
						.findViewById(R.id.item_xiaoxi_tv_title);
				mViewHolder.textContent = (TextView) convertView
						.findViewById(R.id.item_xiaoxi_tv_content);
				mViewHolder.textNickname = (TextView) convertView
						.findViewById(R.id.item_xiaoxi_tv_nickname);
				mViewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.item_xiaoxi_iv_pic);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			XiaoxiBean.rows rows = mRows.get(position);
			mViewHolder.textTitle.setText(rows.Title);
			String nickname = "评论者:";
			mViewHolder.textNickname.setText(nickname + rows.Nick);
			String content = "评论内容:";
			mViewHolder.textContent.setText(content + rows.Content);
			
			// Only an exact empty string shows the launcher icon. A null Picture fails this equals
			// check and goes to BitmapUtils like any other value.
			if ("".equals(rows.Picture)) {
				mViewHolder.imageView.setImageResource(R.drawable.ic_launcher);
			} else {
				mBitmapUtils.display(mViewHolder.imageView, rows.Picture);
			}
			
			return convertView;
		}

	}

	class ViewHolder {
		TextView textTitle;
		TextView textContent;
		TextView textNickname;
		ImageView imageView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail address is CONTENT_URL with newSno appended. This is a different field from
		// the Sno values collected into mList.
		String newsno = mRows.get(position).newSno;
		String picture = mRows.get(position).Picture;
		String url = Constants.CONTENT_URL + newsno;
		
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The detail screen gets the serial under ITEMSNO, the picture string under ITEMURL and
		// the page address under url.
		intent.putExtra("ITEMSNO", newsno);
		intent.putExtra("ITEMURL", picture);
		intent.putExtra("url", url);
		startActivity(intent);
	}

}
