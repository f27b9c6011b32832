/*
 * Shows the current user's system messages. onCreateView inflates the layout and calls initData,
 * which reads the uid from the login_info table and requests the message list over HTTP. On a
 * successful response the rows are kept in mRows, their Sno values go into mList, and
 * listViewAdapter renders one item per entry. When the server reports failure, the list is hidden
 * and tv_xitong is shown in its place.
 */
package com.peldatec.srqb.fragment;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.bean.XitongBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
*@description ${系统消息的Fragment}
*/
public class XiTongFragment extends Fragment {
	/**
	 * Holds only the Sno of each row; it sets the adapter's count while the displayed text comes
	 * from mRows, so both lists are filled in the same loop and always have the same size.
	 */
	private List<String> mList = new ArrayList<>();
	/**
	 * A single holder field that getView reassigns on every call, pointing at the holder of the
	 * item being bound.
	 */
	private ViewHolder mViewHolder;
	private List<XitongBean.rows> mRows;
	private ListView mLv_xitong;
	private String mUid;
	private TextView mTv_xitong;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xitong, null);
		mLv_xitong = (ListView) view.findViewById(R.id.lv_xitong);
		mTv_xitong = (TextView) view.findViewById(R.id.tv_xitong);
		initData();

		return view;
	}

	private void initData() {
		//拿到用户id
		LoginDBOpenHelper helper = new LoginDBOpenHelper(getActivity());
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.query("login_info", new String[]{"text", "uid"}, "text=?", new String[]{"uid"}, null, null, null);
		// The last row whose text is "uid" supplies mUid; with no such row it stays null.
		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		db.close();
		HttpUtils utils = new HttpUtils();
		String url = "http://api.newsapp.example/Api/Help/GetMessage?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", mUid);

		// The callbacks arrive asynchronously after onCreateView has returned, so the views used
		// in them are already assigned.
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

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
				XitongBean xitongBean = gson.fromJson(result, XitongBean.class);
				final boolean success = xitongBean.success;
				// A false success flag hides the list, which leaves an empty screen replaced by
				// the tv_xitong message.
				if (success) {
					mRows = xitongBean.rows;
					// Clearing first keeps mList aligned with the new mRows and avoids duplicate
					// entries if the data is loaded again.
					mList.clear();
					for (int i = 0; i < mRows.size(); i++) {
						String createDt = mRows.get(i).CreateDt;
						String newSno = mRows.get(i).Sno;
						System.out.println(newSno + "======newSno==" + "newSno========newSno=======");
						mList.add(newSno);

					}
					// A new adapter is set on every successful response rather than notifying an
					// existing one.
					mLv_xitong.setAdapter(new listViewAdapter());
				} else {
					mTv_xitong.setVisibility(View.VISIBLE);
					mLv_xitong.setVisibility(View.GONE);

				}
			}

		});
	}


	/**
	 * 
	 *@description ${listview适配器的内容}
	 */
	class listViewAdapter extends BaseAdapter {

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
			View view = null;
			// Rows are inflated only when no recycled view is offered; a recycled view brings its
			// ViewHolder back through the tag.
			if (convertView == null) {
				view = View.inflate(getActivity(), R.layout.item_xitong, null);
				mViewHolder = new ViewHolder();
				mViewHolder.textContent = (TextView) view.findViewById(R.id.item_xitong_tv_content);
				mViewHolder.textDate = (TextView) view.findViewById(R.id.item_xitong_tv_date);
				mViewHolder.imageView = (ImageView) view.findViewById(R.id.item_xitong_iv_pic);
				view.setTag(mViewHolder);

			} else {
				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();
			}

			// Position indexes mRows directly, which is valid because mList, which sets the count,
			// has the same size.
			XitongBean.rows rows = mRows.get(position);
			mViewHolder.textContent.setText(rows.Content);
			mViewHolder.textDate.setText(rows.CreateDt);
			// Every message shows the same launcher icon; the rows carry no image.
			mViewHolder.imageView.setImageResource(R.drawable.ic_launcher);

			return view;
		}

	}

	class ViewHolder {
		ImageView imageView;
		TextView textDate;
		TextView textContent;
	}
}
