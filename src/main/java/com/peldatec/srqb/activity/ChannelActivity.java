/*
 * Lets the logged-in user manage channel subscriptions and browse content by column. initView
 * reads the uid from the local login table, wires the two grids and the fold icons, and registers
 * with EventBus. initData then starts three loads: the subscribed names (queryDB → processJson2 →
 * static mMyArrayList, shown by the user grid), the top-level channels (processJson → itemLists
 * and mBean, shown by the other grid), and the column tree (processJson1 → mArrayList, one
 * ViewPager tab each). Tapping a channel in the other grid adds or removes a subscription on the
 * server and then reloads the subscribed list. Per-channel subscription state is also cached in
 * preferences under key plus the channel name, and that cache decides each cell's highlight.
 */
package com.peldatec.srqb.activity;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.AllItemBean;
import com.peldatec.srqb.bean.GetChannelBean;
import com.peldatec.srqb.bean.JingxuanBean;
import com.peldatec.srqb.controller.NewsGridController;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.event.Event.ChannelEvent;
import com.peldatec.srqb.event.Event.ContentEvent;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity implements OnClickListener {

	/**
	 * Names of the subscribed channels, in server order. The list is static, so every instance of
	 * this activity shares it and it outlives the screen; that is why each reload clears it before
	 * refilling it. Entry 0 is treated as fixed by both the user grid's click handler and its
	 * adapter.
	 */
	public static List<String> mMyArrayList = new ArrayList<String>();
	public TextView mView;
	private ViewHolder mViewHolder;
	/**
	 * Scratch value that OtherContentAdapter.getView rewrites for each cell: the cached
	 * subscription state of that cell's channel.
	 */
	private boolean mFlag;
	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;
	/**
	 * Column names from the channel tree, one pager page each. It stays null until processJson1
	 * runs, and ContentViewPager.getCount guards against that.
	 */
	private ArrayList<String> mArrayList;
	private GridView mOtherGrid;
	private GridView mUserGrid;
	protected static final String KEY = "content_key";
	/**
	 * Prefix for preference keys. A channel named Sports is stored under keySports, where true
	 * means subscribed.
	 */
	final String key = "key";
	private String TAG = "tag";
	private ImageView mBackImageView;
	private ImageView mMenuImageView;
	private Context mContext;
	private ImageView mQueryImageView;
	private ImageView mKaiImageView;
	private ImageView mGuanImageView;
	private OtherContentAdapter mOtherContentAdapter;
	private UserContentAdapter mUserContentAdapter;
	/**
	 * Holds one entry per top-level channel row. processJson adds the same parsed bean once per
	 * row, so the size equals the row count, and the other grid reads names through mBean.rows by
	 * position.
	 */
	private List<JingxuanBean> itemLists = new ArrayList<JingxuanBean>();
	/**
	 * The latest parsed top-level channel response. A click also writes the new subscription state
	 * into its success field before that state is saved to preferences.
	 */
	private JingxuanBean mBean;
	private String channelname;
	/** 获取订阅频道的id */
	private String mChannelId;
	/** 选中频道的sno */
	private String mSno;
	/**
	 * Several response loops overwrite this field. It ends up holding the last name processed, or
	 * the selected channel's name while a removal runs.
	 */
	private String mName;
	private String mSubName;
	/**
	 * Rows of the top-level channel response; a position in the other grid indexes this list
	 * directly.
	 */
	private List<JingxuanBean.rows> mNameBean;
	/**
	 * Id of the logged-in user, sent as uid with every request. It stays null if the login table
	 * has no uid row.
	 */
	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = ChannelActivity.this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		// initView must run before initData, because the response handlers that initData starts
		// notify the adapters that initView creates.
		initView();
		initData();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_content_viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.vp_content_indicator);
		mOtherGrid = (GridView) findViewById(R.id.otherGridView);
		mUserGrid = (GridView) findViewById(R.id.userGridView);
		mBackImageView = (ImageView) findViewById(R.id.tab_iv_black);
		mMenuImageView = (ImageView) findViewById(R.id.tab_iv_menu);
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);

		mQueryImageView = (ImageView) findViewById(R.id.tab_iv_query);

		mKaiImageView = (ImageView) findViewById(R.id.zhedie_kai);
		mGuanImageView = (ImageView) findViewById(R.id.zhedie_guan);

		mBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back starts MainUI and finishes this screen instead of simply popping it.
				Intent intent = new Intent(ChannelActivity.this, MainUI.class);
				startActivity(intent);
				finish();
			}
		});
		LoginDBOpenHelper loginDBOpenHelper = new LoginDBOpenHelper(mContext);
		SQLiteDatabase loginDB = loginDBOpenHelper.getReadableDatabase();
		// Selects the rows whose text column equals uid. If several rows match, the loop keeps the
		// uid of the last one.
		Cursor cursor = loginDB.query("login_info", new String[] { "text",
				"uid" }, "text=?", new String[] { "uid" }, null, null, null);

		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		loginDB.close();
		mQueryImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QueryActivity.class);
				startActivity(intent);
			}
		});

		// Registration lets onEventMainThread below receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);// 注册

		mOtherContentAdapter = new OtherContentAdapter();
		mOtherGrid.setAdapter(mOtherContentAdapter);
		mOtherGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// 每一个条目对应的JingxuanBean对象
				mBean = itemLists.get(arg2);
				// 频道名称（Name）
				channelname = mNameBean.get(arg2).Name;

				// The cached state decides the action: false adds the channel and true removes it.
				// The new state is saved and both grids are redrawn right after the requests are
				// sent, without waiting for any reply, so a later add failure callback can
				// overwrite that saved value.
				boolean success2 = PreferenceUtils.getBoolean(mContext, key
						+ channelname);

				mBean.success = success2;

				final boolean isselect = mBean.success;
				if (!isselect) {
					arg1.setBackgroundResource(R.drawable.bg_choice_btn_checked);// 设置背景
					Log.i(TAG, "选中状态");

					// 添加订阅频道（将频道Sno传递给服务器）
					final HttpUtils addhUtils = new HttpUtils();

					final String addurl = "http://api.channels.example/Api/Channel/AddSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

					final RequestParams addparams = new RequestParams();

					// The add request carries the user, the channel's Sno as channelid, and the
					// channel's name.
					addparams.addQueryStringParameter("uid", mUid);
					addparams.addQueryStringParameter("channelid",
							mNameBean.get(arg2).Sno);
					addparams.addQueryStringParameter("channelname", channelname);

					addhUtils.send(HttpMethod.POST, addurl, addparams,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// On failure, the optimistic true saved after the requests is
									// reset to false and the grids are redrawn, which removes the
									// cell's highlight.
									PreferenceUtils.setBoolean(mContext, key + mNameBean.get(arg2).Name, false);
									updateUI();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String rusultAllChannel = arg0.result;
									// result为服务器响应的json字符串

									String url1 = "http://api.channels.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

									// After a successful add, the subscribed list is fetched again
									// with the same parameters and rebuilt from scratch.
									addhUtils.send(
											HttpMethod.GET,
											url1,
											addparams,
											new RequestCallBack<String>() {

												@Override
												public void onFailure(
														HttpException arg0,
														String arg1) {

												}

												@Override
												public void onSuccess(
														ResponseInfo<String> arg0) {
													String result = arg0.result;

													Gson gson = new Gson();

													GetChannelBean getChannelBean = gson
															.fromJson(
																	result,
																	GetChannelBean.class);

													List<GetChannelBean.rows> allSub = getChannelBean.rows;

													// 每次清空当前订阅频道的集合
													mMyArrayList.clear();

													for (int i = 0; i < allSub
															.size(); i++) {

														System.out.println(allSub
																.get(i).Name
																+ "==rows===");
														// 频道id
														String ChannelId = allSub
																.get(i).ChannelId;
														// 频道名和标题

														mName = allSub.get(i).Name;

														// 添加到订阅频道list中

														mMyArrayList
																.add(mName);
														// The adapter notification and the ContentEvent sit
														// inside the loop, so a reply with n rows posts n
														// events.
														mUserContentAdapter
																.notifyDataSetChanged();
														EventBus.getDefault()
																.post(new ContentEvent());
													}

												}
											});

								}
							});

					// 1.1改变选中状态
					mBean.success = true;
				} else {
					// 2.1改变未选中状态
					arg1.setBackgroundResource(R.drawable.bg_choice_btn_default);// 设置背景
					// Removal needs the subscription's own Sno, so it takes three requests: fetch
					// the top channels to get the selected row's Sno, fetch the subscriptions,
					// then remove the one that matches.
					Log.i(TAG, "未选中状态");

					// 查询所有频道
					HttpUtils hUtils = new HttpUtils();

					String url = "http://api.channels.example/Api/Channel/GetAllTopChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

					RequestParams params = new RequestParams();

					params.addQueryStringParameter("uid", mUid);

					hUtils.send(HttpMethod.POST, url, params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String rusult = arg0.result;
									// result为服务器响应的json字符串

									Gson gson = new Gson();

									JingxuanBean jsonBean = gson.fromJson(
											rusult, JingxuanBean.class);

									List<JingxuanBean.rows> rows = jsonBean.rows;

									// rows.get(arg2)得到具体Item

									// 选中频道的name和sno
									mName = rows.get(arg2).Name;
									// arg2 indexes this fresh response, so the server's order has
									// to match the grid's order for the right channel to be
									// picked.
									mSno = rows.get(arg2).Sno;

									// 查询所有订阅频道，得到订阅频道的name、sno、channelid
									HttpUtils utils = new HttpUtils();

									String url = "http://api.channels.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

									RequestParams params = new RequestParams();

									params.addQueryStringParameter("uid", mUid);

									utils.send(
											HttpMethod.POST,
											url,
											params,
											new RequestCallBack<String>() {

												@Override
												public void onFailure(
														HttpException arg0,
														String arg1) {

												}

												@Override
												public void onSuccess(
														ResponseInfo<String> arg0) {

													String result = arg0.result;

													Gson gson = new Gson();

													GetChannelBean getChannelBean = gson
															.fromJson(
																	result,
																	GetChannelBean.class);

													List<GetChannelBean.rows> allSub = getChannelBean.rows;

													for (int i = 0; i < allSub
															.size(); i++) {

														mChannelId = allSub
																.get(i).ChannelId;

														// The subscription whose ChannelId equals the
														// selected channel's Sno is the one to remove, and
														// its own Sno is what gets sent as channelid. For
														// example, selected Sno 12 matches a row with
														// ChannelId 12 and Sno 40, so channelid=40 is sent.
														if (mSno.equals(mChannelId)) {

															final String removeSno = allSub
																	.get(i).Sno;

															// 移除频道
															final HttpUtils removeUtils = new HttpUtils();

															String removeUrl = "http://api.channels.example/Api/Channel/RemoveSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

															final RequestParams removeparams = new RequestParams();

															removeparams
																	.addQueryStringParameter(
																			"uid",
																			mUid);

															removeparams
																	.addQueryStringParameter(
																			"channelid",
																			removeSno);

															removeUtils
																	.send(HttpMethod.POST,
																			removeUrl,
																			removeparams,
																			new RequestCallBack<String>() {

																				@Override
																				public void onFailure(
																						HttpException arg0,
																						String arg1) {

																				}

																				@Override
																				public void onSuccess(
																						ResponseInfo<String> arg0) {
																					String rusultAllChannel = arg0.result;
																					// result为服务器响应的json字符串

																					String url1 = "http://api.channels.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

																					// Fetches the subscriptions again with removeparams,
																					// which still include channelid, and then rebuilds
																					// mMyArrayList the same way as after an add.
																					removeUtils.send(
																							HttpMethod.GET,
																							url1,
																							removeparams,
																							new RequestCallBack<String>() {

																								@Override
																								public void onFailure(
																										HttpException arg0,
																										String arg1) {

																								}

																								@Override
																								public void onSuccess(
																										ResponseInfo<String> arg0) {
																									String result = arg0.result;

																									Gson gson = new Gson();

																									GetChannelBean getChannelBean = gson
																											.fromJson(
																													result,
																													GetChannelBean.class);

																									List<GetChannelBean.rows> allSub = getChannelBean.rows;

																									// 每次清空当前订阅频道的集合
																									mMyArrayList
																											.clear();

																									for (int i = 0; i < allSub
																											.size(); i++) {

																										System.out
																												.println(allSub
																														.get(i).Name
																														+ "==rows===");
																										// 频道id
																										String ChannelId = allSub
																												.get(i).ChannelId;
																										// 频道名和标题

																										mName = allSub
																												.get(i).Name;

																										// 添加到订阅频道list中

																										mMyArrayList
																												.add(mName);
																										mUserContentAdapter
																												.notifyDataSetChanged();
																										EventBus.getDefault()
																												.post(new ContentEvent());
																									}

																								}
																							});

																				}
																			});

														}

													}

												}
											});

								}
							});

					// 2.2改变不成功状态
					mBean.success = false;
				}
				// 重新将旋转成功/不成功状态，再次保存
				PreferenceUtils.setBoolean(mContext, key + channelname, mBean.success);

				// 发布事件 栏目内容变发生了变化
				EventBus.getDefault().post(new ContentEvent());

				// 刷新界面
				updateUI();
			}
		});

		mUserContentAdapter = new UserContentAdapter();

		mUserGrid.setAdapter(mUserContentAdapter);
		mUserGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Position 0 can never be removed; UserContentAdapter also gives its text a
				// different colour.
				if (position != 0) {
					HttpUtils allSubUtils = new HttpUtils();

					String allSubUrl = "http://api.channels.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

					RequestParams allSubParams = new RequestParams();

					allSubParams.addQueryStringParameter("uid", mUid);

					allSubUtils.send(HttpMethod.POST, allSubUrl, allSubParams,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// If the subscription list cannot be fetched, queryDB reloads
									// it from the server, which restores the entry removed locally
									// below.
									queryDB();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String rusult = arg0.result;

									Gson gson = new Gson();

									GetChannelBean getChannelBean = gson
											.fromJson(rusult,
													GetChannelBean.class);

									List<GetChannelBean.rows> allSub = getChannelBean.rows;

									// 获取单个条目的sno
									final String mRemoveSno = allSub
											.get(position).Sno;

									// position indexes the server's list as it is now. The local
									// list already lost this entry at tap time, so the two lists
									// must share the same order for the right channel to go.
									final String name = allSub.get(position).Name;

									// 移除频道
									HttpUtils removeUtils = new HttpUtils();

									String removeUrl = "http://api.channels.example/Api/Channel/RemoveSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

									RequestParams removeparams = new RequestParams();

									removeparams.addQueryStringParameter("uid",
											mUid);

									removeparams.addQueryStringParameter(
											"channelid", mRemoveSno);

									removeUtils
											.send(HttpMethod.POST,
													removeUrl,
													removeparams,
													new RequestCallBack<String>() {

														@Override
														public void onFailure(
																HttpException arg0,
																String arg1) {

														}

														@Override
														public void onSuccess(
																ResponseInfo<String> arg0) {

															ToastUtil
																	.showShort(
																			mContext,
																			"移除成功");
															// Clearing the cached flag makes the channel show as
															// unsubscribed in the other grid.
															PreferenceUtils.setBoolean(mContext, key + name, false);

															// 刷新界面
															updateUI();
															// 发布事件 栏目内容变发生了变化
															EventBus.getDefault().post(new ContentEvent());

														}
													});

								}
							});

					// The entry is removed locally at once, before the server replies, so the grid
					// updates immediately.
					mMyArrayList.remove(position);// 移除元素
					updateUI();
				}
			}
		});

		// Both fold icons go to onClick, which always toggles with animation.
		mKaiImageView.setOnClickListener(this);
		mGuanImageView.setOnClickListener(this);
	}

	private void initData() {

		// All three loads are asynchronous and each fills its own list; none of them waits for
		// another.
		queryDB();

		// 查询所有频道
		HttpUtils utils = new HttpUtils();

		String url = "http://api.channels.example/Api/Channel/GetAllTopChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("uid", mUid);

		utils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.d(TAG, "访问网络失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				// result为服务器响应的json字符串
				processJson(result);

			}
		});

		// 查询所有栏目
		HttpUtils utilsAllChannel = new HttpUtils();

		String urlAllChannel = "http://api.channels.example/Api/Channel/GetAllChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

		RequestParams paramsAllChannel = new RequestParams();

		paramsAllChannel.addQueryStringParameter("uid", mUid);

		utilsAllChannel.send(HttpMethod.GET, urlAllChannel, paramsAllChannel,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.d(TAG, "访问网络失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						// result为服务器响应的json字符串
						processJson1(result);
					}
				});

	}

	private void processJson(String result) {
		Gson gson = new Gson();
		// mBean keeps the whole response, and OtherContentAdapter reads each cell's name from its
		// rows.
		mBean = gson.fromJson(result, JingxuanBean.class);
		mNameBean = mBean.rows;
		for (int i = 0; i < mNameBean.size(); i++) {
			String visibleName = mNameBean.get(i).Name;
			// The same bean is added once for each row; only the resulting count matters to the
			// adapter.
			itemLists.add(mBean);
		}
		mOtherContentAdapter.notifyDataSetChanged();
	}

	private void processJson1(String result) {
		Gson gson = new Gson();
		AllItemBean allItemBean = gson.fromJson(result, AllItemBean.class);
		List<AllItemBean.tree> listtree = allItemBean.tree;
		// A fresh list replaces any earlier one, and a new pager adapter is set and bound to the
		// indicator, so the tabs are rebuilt on every call.
		mArrayList = new ArrayList<String>();
		for (int i = 0; i < listtree.size(); i++) {
			String itemName = listtree.get(i).text;
			mArrayList.add(itemName);
		}
		// The indicator is shown here, once the column list is ready.
		mIndicator.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new ContentViewPager());
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Builds each page from a NewsGridController for that column's name. The returned root view
	 * also serves as the page key, which isViewFromObject compares by identity.
	 */
	public class ContentViewPager extends PagerAdapter {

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
			String data = mArrayList.get(position);
			NewsGridController controller = new NewsGridController(mContext,
					data);
			View view = controller.getRootView();
			// The view is attached to the container before controller.initData loads its content.
			container.addView(view);
			controller.initData();
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mArrayList.get(position);
		}
	}

	/**
	 * True while the other grid is expanded. It starts as true, so the first click collapses the
	 * grid.
	 */
	private boolean isOpen = true;// 记录gridView折叠状态的标记

	@Override
	public void onClick(View v) {
		toggle(true);
	}

	/**
	 * Collapsing goes from the grid's measured height down to 0. Expanding measures again and
	 * targets twice the measured height plus 15, so a measured 200 px gives 415. The flag flips
	 * after the height change has started, on either path.
	 */
	public void toggle(boolean isAnimation) {
		int startHeight;
		int endHeight;
		if (isOpen) {

			// 强制更新测量布局测量高度和宽度
			// View.MeasureSpec.UNSPECIFIED -> 未在层次结构中协助决定布局时使用（可以是任意大小）

			mOtherGrid.measure(0, 0);

			// measure(0, 0) passes UNSPECIFIED for both dimensions, so this gives the grid's
			// unconstrained height rather than its current layout height.
			startHeight = mOtherGrid.getMeasuredHeight();

			// 折叠状态 结束位置 ：折叠状态的高度

			endHeight = 0;

			if (isAnimation) {// 是否需要动画

				doAnimation(startHeight, endHeight);

			} else {
				// 直接赋值
				LayoutParams layoutParams = mOtherGrid.getLayoutParams();

				// Without animation the height is set directly and the fold icons stay as they
				// are, because only doAnimation swaps them.
				layoutParams.height = endHeight;

				mOtherGrid.setLayoutParams(layoutParams);

			}

		} else {

			// 折叠状态 执行动画 折叠状态的高度是0
			// for measuring
			mOtherGrid.measure(0, 0);
			// 起始高度0
			startHeight = 0;
			// 计算GridView高度
			endHeight = mOtherGrid.getMeasuredHeight() * 2 + 15;

			if (isAnimation) {// 是否需要动画
				doAnimation(startHeight, endHeight);
			} else {
				// 直接赋值
				LayoutParams layoutParams = mOtherGrid.getLayoutParams();

				layoutParams.height = endHeight;

				mOtherGrid.setLayoutParams(layoutParams);
			}

		}
		// 更新 折叠状态
		isOpen = isOpen ? false : true;

	}

	/**
	 * Moves the grid's layout height from startHeight to endHeight, re-applying the LayoutParams
	 * on every animation frame. The icons are swapped using isOpen before toggle flips it:
	 * collapsing shows the guan icon and expanding shows the kai icon.
	 */
	public void doAnimation(int startHeight, int endHeight) {
		// Start 对应起始态高度
		// End对应结束态高度
		ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight,
				endHeight);
		// 运行动画(监听到变化回调)
		valueAnimator.start();
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			// 监听 一个动画执行的过程 start --> end
			// onAnimationUpdate 每一次变化时的回调
			public void onAnimationUpdate(ValueAnimator animator) {
				// 动画和属性变化体现在UI界面
				Integer height = (Integer) animator.getAnimatedValue();// 拿到某一时刻的值

				// 获取GridView原来的布局属性
				LayoutParams layoutParams = mOtherGrid.getLayoutParams();

				layoutParams.height = height;

				mOtherGrid.setLayoutParams(layoutParams);

			}
		});
		// 切换展开/折叠图标
		if (isOpen) {
			mKaiImageView.setVisibility(View.GONE);
			mGuanImageView.setVisibility(View.VISIBLE);
		} else {
			mKaiImageView.setVisibility(View.VISIBLE);
			mGuanImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen fetches the subscriptions again and rebinds both grids.
		queryDB();
		updateUI();
	}

	// 刷新UI
	public void onEventMainThread(ChannelEvent event) {
		// EventBus delivers posted ChannelEvents to methods named onEventMainThread on the main
		// thread. Here fresh adapters are created and bound for both grids.
		System.out.println("======onEventMainThread======");
		// 更新Grid

		mUserContentAdapter = new UserContentAdapter();

		mUserGrid.setAdapter(mUserContentAdapter);

		mUserContentAdapter.notifyDataSetChanged();

		mOtherContentAdapter = new OtherContentAdapter();
		mOtherGrid.setAdapter(mOtherContentAdapter);

		mOtherContentAdapter.notifyDataSetChanged();

	}

	private class MyObserver extends ContentObserver {

		public MyObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Logs the change and then hands over to the default handling.
			System.out.println("=================数据库发生了变化。");
			super.onChange(selfChange);
		}
	}

	/**
	 * Fetches the user's subscriptions. On success processJson2 rebuilds mMyArrayList; on failure
	 * nothing changes.
	 */
	private void queryDB() {
		// 查询所有已订阅的频道
		HttpUtils utils1 = new HttpUtils();

		String url1 = "http://api.channels.example/Api/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

		RequestParams params1 = new RequestParams();

		params1.addQueryStringParameter("uid", mUid);

		utils1.send(HttpMethod.POST, url1, params1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String rusult = arg0.result;
						// result为服务器响应的json字符串
						processJson2(rusult);
					}
				});

	}

	/**
	 * 解析已订阅的频道并刷新订阅列表
	 */
	private void processJson2(String rusult) {
		// 每次清空当前订阅频道的集合
		mMyArrayList.clear();

		// The list is cleared first, so the user grid only ever shows the latest reply's rows.
		Gson gson = new Gson();

		GetChannelBean getChannelBean = gson.fromJson(rusult,
				GetChannelBean.class);

		List<GetChannelBean.rows> rows = getChannelBean.rows;

		for (int i = 0; i < rows.size(); i++) {

			// 频道id
			String ChannelId = rows.get(i).ChannelId;
			// 频道名和标题

			mName = rows.get(i).Name;

			// 添加到订阅频道list中

			mMyArrayList.add(mName);

		}

		// The adapter is notified once after the loop, whereas the add and remove handlers notify
		// once per row.
		mUserContentAdapter.notifyDataSetChanged();// 刷新界面

	}

	/**
	 * Rebinding the existing adapters makes both grids rebuild every cell, so the highlight
	 * colours re-read the preferences.
	 */
	private void updateUI() {
		mUserGrid.setAdapter(mUserContentAdapter);
		mUserContentAdapter.notifyDataSetChanged();
		mOtherGrid.setAdapter(mOtherContentAdapter);
		mOtherContentAdapter.notifyDataSetChanged();
	}

	/**
	 * Displays mMyArrayList as it is. The first cell uses content_color and the rest use
	 * selector_category_text, matching the rule that entry 0 cannot be removed.
	 */
	public class UserContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMyArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder1 holder;
			// Each cell is inflated only once and then reused; the holder stored in the tag saves
			// the findViewById call on reuse.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.subscribe_category_item, null);
				holder = new ViewHolder1();
				holder.textItem = (TextView) convertView
						.findViewById(R.id.text_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}

			mSubName = mMyArrayList.get(position);
			holder.textItem.setText(mSubName);

			if (position == 0) {
				holder.textItem.setTextColor(getResources().getColor(
						R.color.content_color));
			} else {
				holder.textItem.setTextColor(getResources().getColor(
						R.color.selector_category_text));
			}
			return convertView;
		}

	}

	/**
	 * The item count comes from itemLists but the names come from mBean.rows at the same position;
	 * processJson fills both together.
	 */
	public class OtherContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemLists.size();
		}

		@Override
		public Object getItem(int position) {
			return itemLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// mViewHolder is a single field that every call reassigns.
			mViewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.subscribe_category_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.textItem = (TextView) convertView
						.findViewById(R.id.text_item);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Looks up the name by position in the latest top-level response.
			String visibleName = mBean.rows.get(position).Name;

			// 把itemBean的内容-》UI
			// 当前是频道数据Channel,显示频道
			mViewHolder.textItem.setText(visibleName);

			// The preference flag for this name picks the checked style with white text, or the
			// default style.
			mFlag = PreferenceUtils.getBoolean(mContext, key + visibleName);

			if (mFlag) {
				mViewHolder.textItem.setTextColor(Color.WHITE);
				convertView.setBackgroundResource(R.drawable.bg_choice_btn_checked);// 设置背景
			} else {
				mViewHolder.textItem.setTextColor(getResources().getColor(
						R.color.item_color_black));
				convertView.setBackgroundResource(R.drawable.bg_choice_btn_default);// 设置背景
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView textItem;
	}

	class ViewHolder1 {
		TextView textItem;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("取消注册====");
		// Pairs with the registration in initView, so EventBus stops delivering events to this
		// activity.
		EventBus.getDefault().unregister(this);
		// 删除监听器
		getContentResolver().unregisterContentObserver(
				new MyObserver(new Handler()));
	}
}
