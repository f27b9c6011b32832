/*
 * Shows news channels as swipeable tabs, one news list per channel, with buttons for more
 * channels, search and the side menu. initView fetches the channel list over HTTP, sending the
 * stored uid when the login flag is set. processJson then fills mArrayList, which the inner
 * PagerAdapter reads for page count, titles and pages. Meanwhile obtainImage loads the user's
 * picture into the menu button. A ContentEvent from the event bus forces the pager and tab strip
 * to redraw, and the fragment stays registered from initView until onDestroyView.
 */
package com.peldatec.srqb.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldatec.srqb.R;
import com.peldatec.srqb.activity.BlankActivity;
import com.peldatec.srqb.activity.ChannelActivity;
import com.peldatec.srqb.activity.MainUI;
import com.peldatec.srqb.activity.QueryActivity;
import com.peldatec.srqb.activity.SelectLoginActivity;
import com.peldatec.srqb.bean.GetChannelBean;
import com.peldatec.srqb.bean.GetUserInfoBean;
import com.peldatec.srqb.controller.NewsListController;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.event.Event;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.view.RoundedImageView;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends BaseFragment implements View.OnClickListener ,View.OnTouchListener ,ViewPager.OnPageChangeListener{

	/**
	 * Request code passed with the ChannelActivity launch so its result can be told apart.
	 */
	private static final int CHANNELREQUEST = 1;
	private ImageView mButton_more_columns; // 更多频道
	private RoundedImageView mTab_iv_menu;
	private ImageView mTab_iv_query;
	private LinearLayout mContent_listview_pb;

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;
	private ContentViewPager mContentViewPager;
	/**
	 * Channel names in tab order; the adapter's count, titles and pages all index into this list,
	 * so it should change only right before notifyDataSetChanged.
	 */
	private List<String> mArrayList = new ArrayList<String>();

	private GridView mGridView;

	private String mUid;// 登陆用户的uid

	private BitmapUtils mBitmapUtils;
	
	/**
	 * Login state read once when the view is built; it picks which channel request is sent, while
	 * onClick reads the preference again.
	 */
	private boolean mIsLogin;
	


	@Override
	protected View initView() {
		View view = View.inflate(mActivity, R.layout.activity_content, null);

		// Runs before the views below are found; its response callback uses mTab_iv_menu and
		// mBitmapUtils, which are assigned a few lines later, so the response must come back after
		// initView finishes.
		obtainImage();
		mButton_more_columns = (ImageView) view
				.findViewById(R.id.button_more_channels);// 所有子版块菜单

		mTab_iv_menu = (RoundedImageView) view.findViewById(R.id.tab_iv_menu);
		mTab_iv_query = (ImageView) view.findViewById(R.id.tab_iv_query);
		mContent_listview_pb = (LinearLayout) view.findViewById(R.id.content_listview_pb);

		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tabpage_content);
		
		mBitmapUtils = new BitmapUtils(getActivity());
		
		// Paired with unregister in onDestroyView; onEventMainThread receives ContentEvent only
		// while registered.
		EventBus.getDefault().register(this);
		
		//判断是否登陆
		mIsLogin = SharePreferenceUtils.getBoolean(mActivity, "login");
		
		if (mIsLogin) {
			//打开登陆信息数据库
			LoginDBOpenHelper openHelper = new LoginDBOpenHelper(getActivity().getApplicationContext());
			SQLiteDatabase db = openHelper.getReadableDatabase();

			// Selects rows whose text column is the literal "uid"; the loop keeps the uid column
			// (index 1) of the last match, so with no match mUid keeps its earlier value, null if
			// none was set.
			Cursor cursor = db.query("login_info", new String[] { "text","uid" },
					"text=?", new String[] { "uid" }, null, null, null);
			while (cursor.moveToNext()) {
				mUid = cursor.getString(1);
			}
			db.close();

			// 1.用二次封装的框架
			HttpUtils utils = new HttpUtils();
			String url = "http://api.newsfeed.example/Api/Channel/GetAllSubChannels?apiNo=API_NO&apiPwd=API_PASSWORD";

			// 2.创建封装参数的对象
			RequestParams params = new RequestParams();
			// 3.给对象设置数据(传递的参数)
			params.addQueryStringParameter("uid", mUid);

			// 4.发送请求;指定请求的方式
			utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				// 请求失败的方法
					@Override
					public void onFailure(HttpException e, String msg) {

						// On failure, waits 2000 ms and then opens BlankActivity; the null check
						// skips the launch if the fragment was detached during the wait.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								Intent intent = new Intent(
										getActivity(),
										BlankActivity.class);
								getActivity()
										.startActivity(intent);

							}
						}, 2000);
					}

					// 请求成功的方法
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(result + "=======看看有没有精选");
						// processJson calls notifyDataSetChanged on mContentViewPager, which is
						// created at the end of initView, so this callback must run after initView
						// returns.
						processJson(result);
					}
				});

		}else{
			// 1.用二次封装的框架
			HttpUtils utils = new HttpUtils();

			String url = "http://api.newsfeed.example/Api/Channel/GetAllSubChannels?apiNo=API_NO&apiPwd=API_PASSWORD";
			// 2.创建封装参数的对象
			RequestParams params = new RequestParams();

			// 3.发送请求;指定请求的方式
			utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				// 请求失败的方法
					@Override
					public void onFailure(HttpException e, String msg) {

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								Intent intent = new Intent(
										getActivity(),
										BlankActivity.class);
								getActivity()
										.startActivity(intent);

							}
						}, 2000);
					}

					// 请求成功的方法
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processJson(result);
					}
				});
			
		}
		
		// Starts with an empty mArrayList, so the pager and tabs show nothing until processJson
		// fills it.
		mContentViewPager = new ContentViewPager();
		mViewPager.setAdapter(mContentViewPager);
		mIndicator.setViewPager(mViewPager);
		mIndicator.notifyDataSetChanged();
		
		return view;

	}
	private void processJson(String result) {
		// Clearing first means a second response replaces the tabs instead of appending
		// duplicates.
		mArrayList.clear();
		Gson gson = new Gson();
		GetChannelBean bean = gson.fromJson(result,GetChannelBean.class);
		boolean success = bean.success;
		// When success is false the list stays empty and the loading layout stays visible.
		if (success) {
			mContent_listview_pb.setVisibility(View.GONE);
			List<GetChannelBean.rows> rows = bean.rows;
			// Example: rows named A and B give two tabs titled A and B, in response order.
			for (int i = 0; i < rows.size(); i++) {
				mArrayList.add(rows.get(i).Name);
				System.out.println(rows.get(i).Name + "=====================================那几个");
				mContentViewPager.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
			mContentViewPager.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		mButton_more_columns.setOnClickListener(this);
		mTab_iv_menu.setOnClickListener(this);
		mTab_iv_query.setOnClickListener(this);
		mIndicator.setOnPageChangeListener(this);


	}

	@Override
	public void onClick(View v) {

		// Opening the channel screen needs the login flag; without it SelectLoginActivity opens
		// instead.
		if (v == mButton_more_columns) { // 更多频道
			//判断是否登陆
			boolean isLogin = SharePreferenceUtils.getBoolean(mActivity, "login");
			if (isLogin) {
				Intent intent = new Intent(mActivity, ChannelActivity.class);
				startActivityForResult(intent, CHANNELREQUEST);

			} else {
				// 跳到登陆页面
				Intent intent = new Intent(mActivity, SelectLoginActivity.class);
				startActivity(intent);
			}

		}else if (v == mTab_iv_query) {
			Intent intent = new Intent(mActivity, QueryActivity.class);
			startActivity(intent);	
		}else if (v == mTab_iv_menu) {
			// The host activity must be MainUI, or this cast throws ClassCastException.
			MainUI mainUI = (MainUI) mActivity;
			// 获取侧面菜单栏
			SlidingMenu slidingMenu = mainUI.getSlidingMenu();
			// 开关
			slidingMenu.toggle();
		}
	}

	
	/**
	 * Redraws tabs and pages from the current mArrayList each time a ContentEvent is posted;
	 * EventBus delivers it on the main thread because of the method name.
	 */
	public void onEventMainThread(Event.ContentEvent event) {
		System.out.println("======onEventMainThread====onEventMainThread==");
		mContentViewPager.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		
	}

		
		/**
		 * Builds one NewsListController view per channel name on demand; the returned root view
		 * doubles as the page key.
		 */
		public class ContentViewPager extends PagerAdapter{

		@Override
		public int getCount() {
			return mArrayList != null ? mArrayList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String string = mArrayList.get(position);
			// Each instantiation creates a fresh controller for the channel at position, so a page
			// scrolled away and back loads its data again.
			NewsListController newsListController = new NewsListController(getActivity().getApplicationContext(),string);
			
			View rootView = newsListController.getRootView();
			container.addView(rootView);
			newsListController.initData();
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned as the key.
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles come from the same list, so tab i and page i always match.
			return mArrayList.get(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		MainUI mainUI = (MainUI) getActivity();
		// 获取侧面菜单栏
		SlidingMenu slidingMenu = mainUI.getSlidingMenu();
		
		// Only the first tab lets a swipe anywhere open the sliding menu; on other tabs swipes go
		// to the ViewPager alone.
		slidingMenu.setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);  //跟着设置SlidingMenu的响应方式
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch for normal handling.
		return false;
	}
	/**
	 * Loads the user's picture only when both the login flag and the uploding flag are set; the
	 * uid lookup repeats the one in initView.
	 */
	private void obtainImage(){
		boolean isLogin = SharePreferenceUtils.getBoolean(mActivity, "login"); 
		if(isLogin){
			boolean loginSuccess = PreferenceUtils.getBoolean(mActivity, "uploding");
			if(loginSuccess){
		//打开登陆信息数据库
			LoginDBOpenHelper openHelper = new LoginDBOpenHelper(getActivity());
			SQLiteDatabase db = openHelper.getReadableDatabase();
			
			Cursor cursor = db.query("login_info", new String[]{"text","uid"}, "text=?", new String[]{"uid"}, null, null, null);
			while(cursor.moveToNext()){
				mUid = cursor.getString(1);
			}
			db.close();
			
			
			// 1.用二次封装的框架
			HttpUtils utils = new HttpUtils();
			
			String url = "http://api.newsfeed.example/Api/Members/GetUserNickNHeadNSign?apiNo=API_NO&apiPwd=API_PASSWORD";
			
			// 2.创建封装参数的对象
			RequestParams params = new RequestParams();
			// 3.给对象设置数据(传递的参数)
			params.addQueryStringParameter("uid", mUid);
			
			// 4.发送请求;指定请求的方式
			utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				//请求失败的方法
				@Override
				public void onFailure(HttpException e, String msg) {
					
					System.out.println("网络访问失败");
				}

				//请求成功的方法
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					System.out.println("网络访问成功");
					String result = responseInfo.result;
					Gson gson = new Gson();
					GetUserInfoBean bean = gson.fromJson(result,GetUserInfoBean.class);
					
					// Every row's Image is displayed into the same mTab_iv_menu, so with several
					// rows they overwrite one another.
					List<GetUserInfoBean.Rows.Table> table = bean.rows.Table;
					for (int i = 0; i < table.size(); i++) {
						String image = table.get(i).Image;
						mBitmapUtils.display(mTab_iv_menu, image);
					}
					
				}
			});
			
		}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the bus would keep a reference to the fragment and deliver events to a
		// destroyed view.
		EventBus.getDefault().unregister(this);
	}
}
