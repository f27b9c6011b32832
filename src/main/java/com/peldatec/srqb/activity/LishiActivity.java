/*
 * Shows the viewing history as a list and opens a tapped item in NewsDetailActivity. initData
 * chooses a uid: the logged-in uid from the local login table, or otherwise the stored "mSnouid"
 * preference. It passes that uid to addLishi, which sends a GET request. On success, processJson
 * parses the response into mRows and appends each row's NewSno to mList, and then either the list
 * or the empty text is shown. The adapter counts items from mList but binds them from mRows.
 */
package com.peldatec.srqb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.GetViewedLogBean;
import com.peldatec.srqb.bean.GetViewedLogBean.rows;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class LishiActivity extends BaseActivity implements OnItemClickListener{
	
	/**
	 * processJson appends to it without clearing, so it stays aligned with mRows because addLishi
	 * only runs once, from initData.
	 */
	private ArrayList<String> mList=new ArrayList<String>();
	
	private ListView mLv_lishi;
	
	private TextView mTv_lishi;
	
	private lishiAdapter mAdapter;
	
	private ViewHolder mViewHolder;
	
	private BitmapUtils mBitmapUtils;
	
	private List<rows>  mRows;
	
	/**
	 * Set only on the logged-in path, from the last login_info row whose text is "uid".
	 */
	private String mUid;
	private TextView mTab_tv_title;
	private ImageView mMenuImageView;
	private ImageView mBackImageView;
	private ImageView mQueryImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//标题屏蔽,必须在 setContentView();前面
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lishi);
		//找布局、获得数据、设置布局内容
		initView();
		initData();
	}
	/**
	 * Header: the back arrow is shown, and the menu and query icons are hidden.
	 */
	private void initView() {
		mTv_lishi = (TextView) findViewById(R.id.tv_lishi);
		mLv_lishi = (ListView) findViewById(R.id.lv_lishi);
		
		mBackImageView = (ImageView) findViewById(R.id.tab_iv_black);
		mMenuImageView = (ImageView) findViewById(R.id.tab_iv_menu);
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);
		mQueryImageView = (ImageView) findViewById(R.id.tab_iv_query);
		mQueryImageView.setVisibility(View.GONE);
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_tv_title.setText("浏览历史");
		
		mBitmapUtils = new BitmapUtils(this);
		
	}
	private void initData() {

		boolean isLogin = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");
		// Both branches load the history, so history also appears when no one is logged in, using
		// the stored "mSnouid" value.
		if (isLogin) {
			LoginDBOpenHelper dbOpenHelper=new LoginDBOpenHelper(this);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Same lookup as the login table query: rows with text "uid", reading column 1.
			Cursor cursor = db.query("login_info", new String[] { 
					"text","uid"
					}, "text=?", new String[] {
					"uid"}, null, null, null);
			while (cursor.moveToNext()) {
				mUid=cursor.getString(1);
			}
			db.close();
			
			addLishi(mUid);
			
			System.out.println(mUid+"=============历史    登陆");
			
		}else{
			String snouid=SharePreferenceUtils.getString(getApplicationContext(), "mSnouid");
			
			addLishi(snouid);
			
			System.out.println(snouid+"=============历史    没有登陆登陆");
			
		}

		

		mLv_lishi.setOnItemClickListener(this);
		
		mBackImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	//请求加载网络数据
	private void addLishi(String uid) {
		
		HttpUtils utils=new HttpUtils();
		String requestUrl="http://api.news.example/Api/Log/GetViewedLogPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams params=new RequestParams();
		System.out.println(uid+"===========================自动生成的uid");
		params.addQueryStringParameter("uid", uid);

		utils.send(HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {
			
			
			@Override
			public void onFailure(HttpException e, String msg) {
				System.out.println("网络访问失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				processJson(result);
				
				// Runs after processJson, so the size reflects this response; zero rows shows the
				// placeholder text instead of the list.
				if (mList.size()==0) {
					mLv_lishi.setVisibility(View.GONE);
					mTv_lishi.setVisibility(View.VISIBLE);
				} else {
					mLv_lishi.setVisibility(View.VISIBLE);
					mTv_lishi.setVisibility(View.GONE);
					
					mAdapter = new lishiAdapter();
					mLv_lishi.setAdapter(mAdapter);
				}
				
			}
		});
		
	}
	/**
	 * Parses the response with Gson into GetViewedLogBean and appends one NewSno per row to mList,
	 * keeping positions equal to those in mRows.
	 */
	private void processJson(String result) {
		
		Gson gson=new Gson();
		GetViewedLogBean logBean=gson.fromJson(result, GetViewedLogBean.class);
		mRows = logBean.rows;
		
		for (int i = 0; i < mRows.size(); i++) {
			String newUrl=mRows.get(i).CreateDt;
			String sno=mRows.get(i).NewSno;
			mList.add(sno);
        }
		
	}
	/**
	 * Takes its count from mList and its bound data from mRows at the same position; each load
	 * creates a new adapter.
	 */
	class lishiAdapter extends BaseAdapter{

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
			
			
			mViewHolder=null;
			
			// A new row view is inflated and tagged with its holder; a recycled view gets its
			// holder back from the tag.
			if (convertView == null) {
				//创建容器对象
				convertView = View.inflate(LishiActivity.this, R.layout.item_lishi, null);
				
				mViewHolder = new ViewHolder();
				mViewHolder.textTitle = (TextView) convertView.findViewById(R.id.item_lishi_tv_title);
				mViewHolder.textDate = (TextView) convertView.findViewById(R.id.item_lishi_tv_date);
				mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_lishi_iv_pic);
				
				//将VIEW内容存起来
				convertView.setTag(mViewHolder);
			} else {
				
				//获得存起来的容器对象
				mViewHolder = (ViewHolder) convertView.getTag();
				
			}

			rows item = mRows.get(position);
			mViewHolder.textTitle.setText(item.Title);
			mViewHolder.textDate.setText(item.CreateDt);

			// An empty Picture string shows the launcher icon; otherwise the picture URL is loaded
			// asynchronously by BitmapUtils.
			if ("".equals(item.Picture)) {
				mViewHolder.imageView.setImageResource(R.drawable.ic_launcher);
			} else {
				mBitmapUtils.display(mViewHolder.imageView, item.Picture);
			}
			
			return convertView;
		}

	}
    class ViewHolder{
		TextView textDate;
		TextView textTitle;
		ImageView imageView;
	}
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes mRows; the NewSno is passed as ITEMSNO and also appended to the read
    // page URL.
    String snoUrl=mRows.get(position).NewSno;
    String imgUrl=mRows.get(position).Picture;
    System.out.println(imgUrl+"=============历史中的图片地址");
    String webviewUrl="http://wx.news.example/Front/App/AppReadSingle.aspx?sno="+snoUrl;
    
    Intent intent=new Intent(LishiActivity.this,NewsDetailActivity.class);
    intent.putExtra("ITEMSNO", snoUrl);
    intent.putExtra("ITEMURL", imgUrl);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	intent.putExtra("url", webviewUrl);

    	startActivity(intent);
    	// This screen finishes right after starting the detail screen, so going back from the
    	// detail does not return to the history list.
    	finish();
   }
	/**
	 * Only logs; the list is not reloaded or refreshed on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("===="+"onResumeonResume"+"===="+"onResume"+"====");
		System.out.println(mList.size()+"====mList.size()===="+"onResume"+"====");
		System.out.println("====notifyDataSetChanged"+"===="+"onResume"+"====");

	}
}
