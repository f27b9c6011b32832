/*
 * Shows the logged-in user's share log as a list and lets them clear it. onCreate runs initView to
 * set up the header and list views, then initData reads the uid from the local login table and
 * sends a GET request. The success callback parses the JSON with Gson into mRows, copies each
 * row's shareSno into mList, and then shows either the list with a fresh adapter or the
 * empty-state text. mRows and mList are shared by the callbacks, the adapter and the item click
 * handler. The clear button posts a clear request and then reloads the log in the same way.
 */
package com.peldatec.srqb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.peldatec.srqb.bean.GetShareLog;
import com.peldatec.srqb.bean.GetShareLog.rows;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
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

public class FenxiangActivity extends BaseActivity implements OnItemClickListener,OnClickListener{

	/**
	 * Holds one shareSno per row of mRows, in the same order; only its size is used, as the
	 * adapter's count and for the empty check.
	 */
	private ArrayList<String> mList=new ArrayList<String>();
	
	private ListView mLv_fenxiang;
	
	private TextView mTv_fenxiang;
	
	private lishiAdapter mAdapter;
	
	/**
	 * Shared by every getView call and reassigned each time, so it only ever refers to the holder
	 * of the row bound last.
	 */
	private ViewHolder mViewHolder;
	
	private BitmapUtils mBitmapUtils;
	
	/**
	 * Holds the rows of the last parsed response and stays null until a GET succeeds, which is why
	 * the adapter is only attached inside the success callback.
	 */
	private List<rows>  mRows;
	
	/**
	 * Stays null unless a login_info row with text "uid" exists; it is sent as the uid query
	 * parameter by both the fetch and the clear request.
	 */
	private String mUid;
	private TextView mTab_tv_title;
	private ImageView mTab_iv_menu;
	private ImageView mTab_iv_black;
	private ImageView mTab_iv_query;
	private TextView mTab_tv_qingkong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//标题屏蔽,必须在 setContentView();前面
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiang);
		//找布局、获得数据、设置布局内容
		initView();
		// initView must run first because both branches of initData touch mLv_fenxiang and
		// mTv_fenxiang.
		initData();
	}
	private void initView() {
		
		//显示或隐藏

		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		mTab_tv_qingkong = (TextView) findViewById(R.id.tab_tv_qingkong);
		
		mTab_tv_title.setText("我的分享");
		// Only the back arrow is shown; the clear text keeps its layout visibility until a
		// non-empty log arrives.
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_query.setVisibility(View.GONE);
		
		
		mTv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
		mLv_fenxiang = (ListView) findViewById(R.id.lv_fenxiang);

		mTab_iv_black.setOnClickListener(this);
		mTab_tv_qingkong.setOnClickListener(this);
		
		mBitmapUtils = new BitmapUtils(this);
		
	}
	private void initData() {

		// When the user is not logged in, no request is made and the empty text is shown.
		boolean isLogin = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");
		if (isLogin) {
			LoginDBOpenHelper dbOpenHelper=new LoginDBOpenHelper(this);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Selects rows whose text column equals "uid" and reads column 1 (uid); if several
			// rows match, the last one wins because each pass of the loop overwrites mUid.
			Cursor cursor = db.query("login_info", new String[] { 
					"text","uid"
					}, "text=?",  new String[] { 
					"uid"}, null, null, null);
			while (cursor.moveToNext()) {
				mUid=cursor.getString(1);
			}
			db.close();
			HttpUtils utils=new HttpUtils();
			String  url="http://api.news.example/Api/Log/GetShareLogOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("uid",mUid);
			
			utils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String msg) {
					System.out.println("网络访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("网络访问成功");
					String result=responseInfo.result;
					System.out.println(result);
					Gson gson=new Gson();
					GetShareLog log=gson.fromJson(result, GetShareLog.class);
					// mList is cleared before refilling so that a repeated load does not stack
					// entries on top of the previous ones.
					mRows = log.rows;
					mList.clear();
					
					for (int i = 0; i < mRows.size(); i++) {
						String newUrl=mRows.get(i).shareSno;
						mList.add(newUrl);
                    }
					
					
					//判断集合元素个数
					if (mList.size()==0) {
						mLv_fenxiang.setVisibility(View.GONE);
						mTv_fenxiang.setVisibility(View.VISIBLE);
					} else {
						// The clear button is made visible only here, once at least one share
						// exists.
						mTab_tv_qingkong.setVisibility(View.VISIBLE);
						mLv_fenxiang.setVisibility(View.VISIBLE);
						mTv_fenxiang.setVisibility(View.GONE);
						
						// A new adapter is created on each load instead of notifying an existing
						// one.
						mAdapter = new lishiAdapter();
						mLv_fenxiang.setAdapter(mAdapter);
					}
					
				}
			});
		}else{
			mLv_fenxiang.setVisibility(View.GONE);
			mTv_fenxiang.setVisibility(View.VISIBLE);
		}

		// The item listener is attached even when logged out, but the list then has no adapter and
		// no items to click.
		mLv_fenxiang.setOnItemClickListener(this);
		
	}
	
	/**
	 * Takes its count and getItem from mList but binds views from mRows by the same position, so
	 * both lists must have equal length, as the fill loop ensures.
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
			
			// Inflates and tags a holder only for a new row view; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				//创建容器对象
				convertView = View.inflate(FenxiangActivity.this, R.layout.item_fenxiang, null);
				
				mViewHolder = new ViewHolder();
				mViewHolder.textTitle = (TextView) convertView.findViewById(R.id.item_fenxiang_tv_title);
				mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_fenxiang_iv_pic);
				mViewHolder.platform = (TextView) convertView.findViewById(R.id.item_fenxiang_tv_platform);
				
				//将VIEW内容存起来
				convertView.setTag(mViewHolder);
			} else {
				
				//获得存起来的容器对象
				mViewHolder = (ViewHolder) convertView.getTag();
				
			}

			rows item = mRows.get(position);
			mViewHolder.textTitle.setText(item.newsTitle);
			
			mViewHolder.platform.setText(item.shareRem);
			mViewHolder.platform.setTextColor(getResources().getColor(R.color.content_color));
			// An empty picture string falls back to the launcher icon; otherwise BitmapUtils loads
			// the picture URL into the row's image.
			if ("".equals(item.newsPicture)) {
				mViewHolder.imageView.setImageResource(R.drawable.ic_launcher);
			} else {
				mBitmapUtils.display(mViewHolder.imageView, item.newsPicture);
			}
			
			return convertView;
		}

	}
    class ViewHolder{
		TextView textTitle;
		TextView platform;
		ImageView imageView;
	}
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes mRows directly; the news sno is passed on and also appended to the read
    // page URL given as "url".
    String snoUrl=mRows.get(position).newsSno;
    String webviewUrl="http://wx.news.example/Front/App/AppReadSingle.aspx?sno="+snoUrl;

    String imgUrl=mRows.get(position).newsPicture;
    Intent intent=new Intent(FenxiangActivity.this,NewsDetailActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    intent.putExtra("ITEMSNO", snoUrl);
    intent.putExtra("ITEMURL", imgUrl);
	intent.putExtra("url", webviewUrl);
  
    startActivity(intent);
   }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_iv_black:
			finish();
			break;
		case R.id.tab_tv_qingkong://判断是否登陆
			
			boolean isLogin = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");
			
			// When logged in, a confirmation dialog is shown first; when logged out, only a toast
			// appears.
			if (isLogin) {
				
				AlertDialog.Builder builder=new AlertDialog.Builder(FenxiangActivity.this);
				builder.setTitle("提示!");
				builder.setMessage("确定要清除所有分享吗?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					// Cancel does nothing beyond the dialog's default dismissal.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// On confirmation, the share log is cleared for mUid, and on success it is
						// reloaded with the same HttpUtils and params objects.
						HttpUtils utils=new HttpUtils();
						String requestUrl="http://api.news.example/Api/Log/ClearShareLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
						RequestParams params=new RequestParams();
				        params.addQueryStringParameter("uid", mUid);
						utils.send(HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
					
					
					@Override
					public void onFailure(HttpException e, String msg) {
						System.out.println("网络访问失败");
						ToastUtil.showShort(getApplicationContext(),"删除失败!");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("网络访问成功");
						
						String  url="http://api.news.example/Api/Log/GetShareLogOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
						params.addQueryStringParameter("uid",mUid);
						
						utils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

        					@Override
        					public void onFailure(HttpException e, String msg) {
								System.out.println("网络访问失败");
							}
							
        					@Override
        					public void onSuccess(ResponseInfo<String> responseInfo) {
								System.out.println("网络访问成功");
								String result=responseInfo.result;
								System.out.println(result);
								Gson gson=new Gson();
        						GetShareLog log=gson.fromJson(result, GetShareLog.class);
								// Parsing and refilling here repeat initData, so mRows and mList
								// stay aligned after the clear.
								mRows = log.rows;
								mList.clear();
									
								for (int i = 0; i < mRows.size(); i++) {
									String newUrl=mRows.get(i).shareSno;
									mList.add(newUrl);
							     }
								
								//判断集合元素个数
								if (mList.size()==0) {
									mLv_fenxiang.setVisibility(View.GONE);
									mTv_fenxiang.setVisibility(View.VISIBLE);
								} else {
									mLv_fenxiang.setVisibility(View.VISIBLE);
									mTv_fenxiang.setVisibility(View.GONE);
										
									mAdapter = new lishiAdapter();
									mLv_fenxiang.setAdapter(mAdapter);
								}
								
							}
						});
						
					 // The success toast appears as soon as the clear POST succeeds, before the
					 // reload GET has returned.
					 ToastUtil.showShort(getApplicationContext(), "清除成功!");
					}
					    });
					    
					}
				});
				builder.show();
			} else {
				ToastUtil.showShort(getApplicationContext(),"没有分享内容哦!!!");
			}
			
			
			
			break;

		
		}
		
		
	}
	
}
