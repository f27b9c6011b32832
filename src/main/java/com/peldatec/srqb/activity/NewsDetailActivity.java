/*
 * Shows one news article in a WebView that sits as the header of a comment ListView, and sends the
 * comment, like, favorite, viewed-log and share-log requests for that article through xUtils
 * HttpUtils, parsing the replies with Gson. onCreate injects the views, initView attaches the
 * article header and the toolbar, and initData reads the user id from the local login table and
 * the article number and URL from the Intent. initData then posts a viewed log, requests the
 * comment list and loads the page last. Comments are held as full rows in mRows and as their Sno
 * values in mList, and CommentAdapter reads both by position. Favorite state is stored per article
 * in preferences, and onResume consumes a per-article share flag to post a share log.
 */
package com.peldatec.srqb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.AddLikeCommand;
import com.peldatec.srqb.bean.GetCommentsBean;
import com.peldatec.srqb.bean.GetMyCollectedBean;
import com.peldatec.srqb.bean.PostCommentBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ShareUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.peldatec.srqb.view.PinglunPopupWindow;
import com.peldatec.srqb.view.RoundedImageView;
import com.peldatec.srqb.view.SettingPopupWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends BaseActivity implements OnClickListener{

	/**
	 * Log tag, used only by the WebChromeClient progress logger.
	 */
	protected static final String TAG = "NewsDetailActivity";

	/**
	 * Its text size comes from the saved font choice in initData, and from the settings popup
	 * through mSettings.
	 */
	@ViewInject(R.id.news_webview_top) // 显示新闻内容的网页
	private WebView mWebView;

	/**
	 * Shown in onPageStarted and hidden in onPageFinished, in step with the comment list becoming
	 * hidden and then visible.
	 */
	@ViewInject(R.id.detail_pb) // 进度条
	private LinearLayout mProgressBar;

	@ViewInject(R.id.tab_iv_query)
	private ImageView mQueryImageView;

	@ViewInject(R.id.tab_iv_black)
	private ImageView mBackImageView;

	@ViewInject(R.id.tab_iv_menu)
	private ImageView mMenuImageView;

	/**
	 * Opens SettingPopupWindow through this activity's onClick; initView registers that listener
	 * only on this view.
	 */
	@ViewInject(R.id.tab_iv_setting)
	private ImageView mSettingImageView; // 新闻详情的设置按钮

	/**
	 * Favorite icon; its drawable follows the boolean stored under key + mNewsno.
	 */
	private ImageView mTool_iv_shoucang;

	/**
	 * The inflated article layout is header position 0 here, so the first comment is at position
	 * 1.
	 */
	private ListView mLv_comment;

	/**
	 * Settings of mWebView, assigned in initData. The font cases in itemsOnClick use it, which
	 * works because the settings popup can only open after onCreate has returned.
	 */
	private WebSettings mSettings;

	private FrameLayout mTool_ll_shoucang;

	/**
	 * Static field; it is used only to scroll to the top when there are no comments.
	 */
	private static ScrollView mSl_webview;

	private TextView mTv_blank_comment; // 讨论区的提示

	/**
	 * Rows from the latest comment-list response; getView reads the display fields from here by
	 * position.
	 */
	private List<GetCommentsBean.rows> mRows;

	private CommentAdapter mAdapter;

	public static final String KEY_URL = "url";

	/**
	 * Public static copy of the article URL. onResume uses it as the preference key for the
	 * platform name of a share.
	 */
	public static String mUrl;

	/**
	 * Article number from the ITEMSNO extra. It is part of every request and of the per-article
	 * preference keys.
	 */
	private String mNewsno;
	/**
	 * User id read from login_info; it stays null when no row matches.
	 */
	private String mUid;
	private String mImageUrl;

	private String mSno; // SNO

	/**
	 * Total comment count reported by the server. Zero makes the message button scroll to the top
	 * instead of jumping to the comments.
	 */
	private int mCommentNum;

	/**
	 * This field and the other per-comment fields next to it are overwritten on every getView
	 * call, so they hold the values of the row that was bound last.
	 */
	private int mLikeCount; // 点赞数

	private String mNewsNick; // 当前这条评论昵称

	private String mCreateDt;

	private String mNewsContent;

	private String mNewsImage;

	private String mNick;

	/**
	 * Created anew on each press of the comment button. The btn_fabiao case reads its text field.
	 */
	private PinglunPopupWindow mPinglunPopupWindow;

	private ArrayList<String> mSnoList;

	private String mPinglunSon;
	private String mPLNewSno;
	private String mLikeSno;

	/**
	 * Sno of each comment, in mRows order. getCount sizes the list from this, and the like and
	 * reply handlers take the comment id from it by position. initData appends to it without
	 * clearing; the refresh after posting clears it first.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private BitmapUtils mBitmapUtils;
	/**
	 * The activity itself, used as the Context inside the adapter and the callbacks.
	 */
	private NewsDetailActivity mContent;

	/**
	 * Preference key prefixes that get mNewsno appended. For article "123", the favorite state is
	 * stored under "key123" and the toggle value under "flagKey123".
	 */
	final String key = "key";
	final String flagKey = "flagKey";
	/**
	 * 0 means not favorited and 1 means favorited; click_shoucang switches on it and then flips
	 * it.
	 */
	int flag = 0;
	
/**
 * One listener serves both popups: the send button of the comment popup and the four font size
 * buttons of the settings popup.
 */
private OnClickListener itemsOnClick = new OnClickListener() { 		
 		 		
 		public void onClick(View v) { 			
 			switch (v.getId()) { 			

 			case R.id.btn_fabiao:// 发表评论 		
 				// Nickname saved at login; it is sent along with the comment.
 				final String mNickname = PreferenceUtils.getString(getApplicationContext(), "nickname");
				
 				final String comment = mPinglunPopupWindow.mEt_pinglun.getText().toString().trim();
				// Empty or whitespace-only text stops here, and the popup stays open.
				if (comment.isEmpty()) {
					ToastUtil.showShort(getApplicationContext(), "评论不能为空哦!!!");
					break;
				}
				// The same HttpUtils and params objects are reused for the list refresh in the
				// success callback.
				final HttpUtils fabiaoUtils = new HttpUtils();
				String fabiaoUrl = "http://api.newsapp.example/Api/Comment/PostComment?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				final RequestParams fabiaoParams = new RequestParams();
				fabiaoParams.addQueryStringParameter("uid", mUid);
				fabiaoParams.addQueryStringParameter("nick", mNickname);
				fabiaoParams.addQueryStringParameter("newid", mNewsno);
				fabiaoParams.addQueryStringParameter("content", comment);
				
				// Posts the comment. On success it keeps the returned Sno, closes the popup and
				// fetches the comment list again so the new comment appears.
				fabiaoUtils.send(HttpRequest.HttpMethod.POST, fabiaoUrl, fabiaoParams, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("网络访问失败");
						mPinglunPopupWindow.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resultComment = arg0.result;
						Gson gsonComment = new Gson();
						PostCommentBean postCommentBean = gsonComment.fromJson(resultComment, PostCommentBean.class);
						mLikeSno = postCommentBean.Sno;
						mPinglunPopupWindow.dismiss();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
	
						String getContentUrl = "http://api.newsapp.example/Api/Comment/GetCommentsOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
						// newsno is added to the params object already used for the post, so the
						// list request also carries uid, nick, newid and content.
						fabiaoParams.addQueryStringParameter("newsno", mNewsno);
						System.out.println(mNewsno + "===newsno====newsno===newsno===");
						fabiaoUtils.send(HttpRequest.HttpMethod.GET, getContentUrl, fabiaoParams, new RequestCallBack<String>() {
									
									@Override
									public void onFailure(HttpException arg0, String arg1) {
										System.out.println("网络访问失败");
									}
	
									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										System.out.println("网络访问成功");
										String resultContent = arg0.result;
										System.out.println(resultContent + "===评论列表");
										Gson gson = new Gson();
										GetCommentsBean commentsBean = gson.fromJson(resultContent, GetCommentsBean.class);
										mCommentNum = commentsBean.total;
										// Unlike initData, this path hides the placeholder without
										// checking total.
										mTv_blank_comment.setVisibility(View.GONE); // 隐藏没有评论的提示
										// A new adapter replaces the old one. Both read the shared
										// mRows and mList, so the list now shows this response.
										mAdapter = new CommentAdapter();
										mLv_comment.setAdapter(mAdapter);
										
										mRows = commentsBean.rows;
										// Clearing first keeps mList the same length as mRows.
										// Without it, the earlier Sno values would stay in front
										// of the new ones and positions would no longer match.
										mList.clear();
										for (int i = 0; i < mRows.size(); i++) {
											String newSno = mRows.get(i).Sno;
											mList.add(newSno);
											mAdapter.notifyDataSetChanged();
										}
									}
								});
					}
				});
 				
 				break; 			
 				
 			// Each font button applies its size at once and saves its own view id. initData
 			// compares against that id to restore the size on the next visit.
 			case R.id.rb_font_size_xiao:// 小号字体 			
 				mSettings.setTextSize(WebSettings.TextSize.SMALLER); 			
 				changCollor(v); 			
 				break; 			
 			case R.id.rb_font_size_zhong:// 正常字体 			
 				mSettings.setTextSize(WebSettings.TextSize.NORMAL); 			
 				changCollor(v); 			
 				break; 			
 			case R.id.rb_font_size_da:// 大号字体 			
 				mSettings.setTextSize(WebSettings.TextSize.LARGER); 			
 				changCollor(v); 			
 				break; 			
 			case R.id.rb_font_size_teda:// 特大号字体 			
 				mSettings.setTextSize(WebSettings.TextSize.LARGEST); 			
 				changCollor(v); 			
 				break; 			
 			} 		

 		} 			
 
		// Marks the pressed button and stores its resource id as a long under "text_size".
		private void changCollor(View v) { 			
 			v.setBackgroundResource(R.drawable.bg_choice_btn_checked); 			
 			PreferenceUtils.setLong(getApplicationContext(), "text_size", v.getId()); 			
 		}		
 	}; 	
	
	SettingPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏掉窗口的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 输入法默认隐藏，弹出时调整activity的布局大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The window feature and soft input mode are set before super.onCreate and setContentView,
		// because requestWindowFeature must be called before any content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		// Injects the @ViewInject fields and binds the @OnClick handlers from the activity layout.
		// initView must run after this because it uses those fields.
		ViewUtils.inject(this);
		initView();
		// initData depends on the views wired in initView, such as mTool_iv_shoucang and
		// mLv_comment.
		initData();

	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {

		mTool_iv_shoucang = (ImageView) findViewById(R.id.tool_iv_shoucang);
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);
		mQueryImageView.setVisibility(View.GONE);
		mSettingImageView.setVisibility(View.VISIBLE);
		mSettingImageView.setOnClickListener(this);
		mLv_comment = (ListView) findViewById(R.id.lv_comment);
		// The article layout is inflated and injected on its own, then added as the ListView
		// header so the page scrolls together with the comments.
		View inflate = View.inflate(this, R.layout.new_webview, null);
		ViewUtils.inject(this, inflate);
		mLv_comment.addHeaderView(inflate);
		mSl_webview = (ScrollView) findViewById(R.id.sl_webview);
		mTool_ll_shoucang = (FrameLayout) findViewById(R.id.tool_ll_shoucang);
		mTv_blank_comment = (TextView) findViewById(R.id.tv_blank_comment);
		mBitmapUtils = new BitmapUtils(this);
		mContent = NewsDetailActivity.this;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {

		// Reads the login_info rows whose text column equals "uid". The loop keeps the uid column
		// of the last match, or leaves mUid null when there is none.
		SQLiteDatabase db = new LoginDBOpenHelper(this).getReadableDatabase();
		Cursor query = db.query("login_info", new String[]{"text","uid"}, "text=?", new String[]{"uid"}, null, null, null);
		while (query.moveToNext()) {
			mUid = query.getString(1);
		}
		db.close();

		mNewsno = getIntent().getStringExtra("ITEMSNO");
		// Restores this article's favorite toggle. click_shoucang always writes flag and the
		// boolean together.
		flag = PreferenceUtils.getInt(this, flagKey + mNewsno);
		boolean boolean1 = PreferenceUtils.getBoolean(this, key + mNewsno);

		System.out.println(boolean1 + "===boolean1====");

		if (boolean1) {
			mTool_iv_shoucang.setBackgroundResource(R.drawable.tool_shoucang_lan);  
		} else {
			mTool_iv_shoucang.setBackgroundResource(R.drawable.tool_shoucang); 
		}

		// When not logged in, the viewed log is posted under the id stored as "mSnouid" instead of
		// mUid.
		boolean bol = SharePreferenceUtils.getBoolean(mContent, "login");

		if (!bol) {
			String mSnouid = SharePreferenceUtils.getString(mContent, "mSnouid");
			addLishi(mSnouid);
		} else {
			addLishi(mUid);
		}

				// First load of the comment list, requested by newsno alone.
				HttpUtils getContentUtil = new HttpUtils();
				String getContentUrl = "http://api.newsapp.example/Api/Comment/GetCommentsOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				final RequestParams getContentparams = new RequestParams();
				getContentparams.addQueryStringParameter("newsno", mNewsno);
				System.out.println(mNewsno + "===newsno====newsno===newsno===");
				getContentUtil.send(HttpRequest.HttpMethod.GET, getContentUrl, getContentparams, new RequestCallBack<String>() {
							
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								System.out.println("网络访问失败");
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								System.out.println("网络访问成功");
								String resultContent = arg0.result;
								Gson gson = new Gson();
								GetCommentsBean commentsBean = gson.fromJson(resultContent, GetCommentsBean.class);
								mCommentNum = commentsBean.total;
								// A total of 0 shows the "no comments" placeholder; any other
								// count hides it.
								if (mCommentNum == 0) {
									mTv_blank_comment.setVisibility(View.VISIBLE);
								} else {
									mTv_blank_comment.setVisibility(View.GONE);
								}

								mAdapter = new CommentAdapter();
								mLv_comment.setAdapter(mAdapter);
								
								mRows = commentsBean.rows;
								// Appends each Sno to mList, which is empty at creation, so on a
								// first load its positions match mRows.
								for (int i = 0; i < mRows.size(); i++) {
									String newSno = mRows.get(i).Sno;
									mList.add(newSno);
									mAdapter.notifyDataSetChanged();
								}
							}
						});
		
		mSettings = mWebView.getSettings();
		// The stored value is the view id of the last font button pressed. A missing or
		// unrecognised value falls to default, and the WebView keeps its default size.
		long text_size = PreferenceUtils.getLong(this, "text_size");
		// Narrowing to int keeps the value intact, because it was stored from View.getId, which
		// returns an int.
		int text_size2 = (int) text_size;
		switch (text_size2) {
		case R.id.rb_font_size_xiao:// 小号字体
			mSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case R.id.rb_font_size_zhong:// 正常字体
			mSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case R.id.rb_font_size_da:// 大号字体
			mSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case R.id.rb_font_size_teda:// 特大号字体
			mSettings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		default:
			break;
		}

		mUrl = getIntent().getStringExtra(KEY_URL);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本

		// When the "theme" preference is true, the WebView gets a black background before the page
		// loads.
		Boolean perBoolean = PreferenceUtils.getBoolean(this, "theme");
		if (perBoolean) {
			mWebView.setBackgroundColor(getResources().getColor(R.color.black));
		}

 		// While a page loads, the comment list is hidden and the progress bar shown, so comments
 		// appear only after the article has finished loading.
 		mWebView.setWebViewClient(new WebViewClient() {// 设置web视图客户端
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				mLv_comment.setVisibility(View.GONE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				mLv_comment.setVisibility(View.VISIBLE);
			}
		});
 		
 		mWebView.setWebChromeClient(new WebChromeClient() {// 记录web视图的加载进度
 			@Override
 			public void onProgressChanged(WebView view, int newProgress) {
 				Log.d(TAG, newProgress + "");
 			}
 		});

 		// The page loads last, after both clients are set, so onPageStarted and onPageFinished
 		// fire for this load.
 		mWebView.loadUrl(mUrl);
 	}


	/**
	 * Posts a viewed-history log for this article under the given user id. The reply is read but
	 * not used, and a failure only prints a message.
	 */
	private void addLishi(String mSnouid) {
		HttpUtils lishiUtils = new HttpUtils();
		String lishiUrl = "http://api.newsapp.example/Api/Log/AddViewedLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		final RequestParams lishiParams = new RequestParams();
		lishiParams.addQueryStringParameter("uid", mSnouid);
		lishiParams.addQueryStringParameter("newsno", mNewsno);
		System.out.println(mNewsno + "===历史++");
		lishiUtils.send(HttpRequest.HttpMethod.POST, lishiUrl, lishiParams, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("网络访问失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String resultLishi = arg0.result;
			}
		});
	}

	@OnClick(R.id.tab_iv_black)
	public void clickBack(View view) {
		// Closes the detail screen and returns to the previous activity.
		finish();
	}

	@Override
	public void onClick(View v) {
		// A new settings popup is built on each press, sharing itemsOnClick for its font buttons.
		menuWindow = new SettingPopupWindow(this, itemsOnClick);		 		
 		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置 
	}

	@OnClick(R.id.bt_pinglun) // 发布评论按钮
	public void click_fabiao(View v) {

		// Without a login the user is sent to SelectLoginActivity. Otherwise a focusable comment
		// popup opens so its text field can take keyboard input, and the window resizes around the
		// keyboard.
		boolean boolean1 = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");

		if (!boolean1) {
			Intent intent = new Intent(getApplicationContext(), SelectLoginActivity.class);
			startActivity(intent);
		} else {
			mPinglunPopupWindow = new PinglunPopupWindow(this, itemsOnClick);// 实例化PinglunPopupWindow 		
			mPinglunPopupWindow.setFocusable(true); 		
			mPinglunPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置输入法弹框会影响activity的重新排列
			mPinglunPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}

	}

	@OnClick(R.id.tool_ll_xiaoxi) // 底部消息按钮
	public void click_pinglun(View v) {
		if (mCommentNum == 0){
			ToastUtil.showShort(getApplicationContext(), "暂时没有评论 ,快去抢沙发吧!!!");
			// The scroll is posted to the view's queue so it runs after pending layout, when
			// fullScroll sees the final content height.
			mSl_webview.setSelected(isTaskRoot());
			mSl_webview.post(new Runnable() {
	            
	            @Override
	            public void run() {
	            	mSl_webview.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
	            }
	        });
		} else {
			// Position 1 is the first comment, because position 0 is the article header.
			mLv_comment.setSelection(1);
		}
	}

	@OnClick(R.id.tool_ll_shoucang) // 底部收藏按钮
	public void click_shoucang(View v) {

		boolean boolean1 = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");

		if (!boolean1) {
			Intent intent = new Intent(getApplicationContext(), SelectLoginActivity.class);
			startActivity(intent);
		} else {
			ToastUtil.showShort(getApplicationContext(), "收藏成功");
			// Case 0 marks the article as favorited and calls AddCollected. Case 1 unmarks it and
			// removes the stored favorite.
			switch (flag) {
			case 0:
				mTool_iv_shoucang.setBackgroundResource(R.drawable.tool_shoucang_lan);  
				
				HttpUtils shoucangUtils = new HttpUtils();
				String shoucangUrl = "http://api.newsapp.example/Api/Members/AddCollected?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				final RequestParams shoucangParams = new RequestParams();
				shoucangParams.addQueryStringParameter("uid", mUid);
				shoucangParams.addQueryStringParameter("newid", mNewsno);
				System.out.println(shoucangUtils + "内容收藏");
				System.out.println(shoucangParams + "内容收藏");

				shoucangUtils.send(HttpRequest.HttpMethod.GET, shoucangUrl, shoucangParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("网络访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("网络访问成功");
					}
				});
				// Local state and preferences are updated right after the request is sent, not in
				// its callback, so they change even when the request fails.
				flag = 1;
				PreferenceUtils.setBoolean(this, key + mNewsno, true);
				PreferenceUtils.setInt(this, flagKey + mNewsno, flag);
				break;
			// Removing a favorite needs its collection record id. The user's collected list is
			// fetched, and each entry whose NewSno equals mNewsno is deleted by its own Sno.
			case 1:
				mTool_iv_shoucang.setBackgroundResource(R.drawable.tool_shoucang);  
				final HttpUtils getCollectedUtils = new HttpUtils();
				String getCollectedUrl = "http://api.newsapp.example/Api/Members/GetMyCollectedPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				RequestParams getCollectedParams = new RequestParams();
				getCollectedParams.addQueryStringParameter("uid", mUid);

				getCollectedUtils.send(HttpRequest.HttpMethod.GET, getCollectedUrl, getCollectedParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("网络访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("网络访问成功");
						String getCollectedResult = arg0.result;
						Gson gson = new Gson();
						GetMyCollectedBean getMyCollectedBean = gson.fromJson(getCollectedResult, GetMyCollectedBean.class);
						List<com.peldatec.srqb.bean.GetMyCollectedBean.rows> collectedRows = getMyCollectedBean.rows;
						for (int i = 0; i < collectedRows.size(); i++) {
							String collectSno = collectedRows.get(i).Sno;
							String collectNewSno = collectedRows.get(i).NewSno;
							if (collectNewSno.equals(mNewsno)) {
								HttpUtils deleteUtils = new HttpUtils();
								String deleteUrl = "http://api.newsapp.example/Api/Members/DeleteMyCollected?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
								RequestParams deleteParams = new RequestParams();
								deleteParams.addQueryStringParameter("uid", mUid);
								deleteParams.addQueryStringParameter("action", "single");
								deleteParams.addQueryStringParameter("collectid", collectSno);
								deleteUtils.send(HttpRequest.HttpMethod.POST, deleteUrl, deleteParams, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										System.out.println("网络访问失败");
										ToastUtil.showShort(getApplicationContext(), "网络异常!"); 
									}

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										System.out.println("网络访问成功");
										System.out.println(arg0.result);		
									
										ToastUtil.showShort(getApplicationContext(), "删除成功!");
									}
								});
							}
						}
					}
				});
				
				// As in case 0, the toggle and its preference flip without waiting for the delete
				// to finish.
				flag = 0;
				PreferenceUtils.setBoolean(this, key + mNewsno, false);
				PreferenceUtils.setInt(this, flagKey + mNewsno, flag);
				break;
			}
		}

	}

	@OnClick(R.id.tool_ll_fenxiang) // 底部分享按钮
	public void click_fenxiang(View v) {

		// The NEWSTITLE extra is used as both the share title and the text. An empty ITEMURL falls
		// back to a fixed image address.
		Intent intent = getIntent();
		String newsTitle = intent.getStringExtra("NEWSTITLE");
		String	itemsUrl = intent.getStringExtra("ITEMURL");
		System.out.println(itemsUrl + "=====================图片地址");
		if (itemsUrl.isEmpty()) {
			mImageUrl = "http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg";
		} else {
			mImageUrl = itemsUrl;
		}
		
		String title = newsTitle;
		String text = newsTitle;
		
		ShareUtils.showShare(getApplicationContext(), title, text, mImageUrl);
	}

	//新闻评论的适配器
	class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows mList, while getView reads mRows at the same position, so both
			// lists must hold the same comments in the same order.
			return mList != null ? mList.size() : 0;
		}

		
		/**
		 * position 绑定值  如果想按照position 绑定值  position 可以直接传递过来
		 * 如果想通过对象获取值，必须存储起来  通过方便的对象返回
		 * 
		 */
		@Override
		public Object getItem(int position) {
			// Returns the comment's Sno string, not the row object.
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Adapter-wide holder reference, reset at the start of each getView call; it is only
		 * meaningful during that call.
		 */
		private ViewHolder mHolder;
		
	
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			System.out.println(position + "===position====position====");
			mHolder = null;
			// New rows are inflated and their child views cached in a ViewHolder tag. Recycled
			// rows reuse the cached views, avoiding repeated findViewById.
			if (convertView == null) {
				convertView = View.inflate(NewsDetailActivity.this, R.layout.item_comment, null);
				mHolder = new ViewHolder();
				convertView.setTag(mHolder);
				mHolder.ivPic = (RoundedImageView) convertView.findViewById(R.id.item_pinglun_iv_pic); //头像
				mHolder.tvNickname = (TextView) convertView.findViewById(R.id.item_pinglun_tv_nickname); //昵称
				mHolder.tvContent = (TextView) convertView.findViewById(R.id.item_pinglun_tv_content); //评论内容
				mHolder.tvData = (TextView) convertView.findViewById(R.id.item_pinglun_tv_data); //日期
				mHolder.llHuifu = (LinearLayout) convertView.findViewById(R.id.ll_pinglun_huifu); //回复
				mHolder.ivZan = (ImageView) convertView.findViewById(R.id.iv_pinglun_zan); //赞
				mHolder.tvZanShu = (TextView) convertView.findViewById(R.id.tv_pinglun_zanshu); //赞数
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mCreateDt = mRows.get(position).CreateDt;
			mNewsContent = mRows.get(position).Content;
			mNewsImage = mRows.get(position).Image;
			mNewsNick = mRows.get(position).Nick;
			mSno = mRows.get(position).Sno; //评论

			// mPLNewSno is later passed to the reply screen, so it holds the newSno of whichever
			// row was bound most recently.
			mPLNewSno = mRows.get(position).newSno; //评论的newSno

			mLikeCount = mRows.get(position).LikeCount;


			mHolder.tvNickname.setText(mNewsNick);
			mHolder.tvContent.setText(mNewsContent);
			mHolder.tvData.setText(mCreateDt);
			mHolder.tvZanShu.setText(mLikeCount + "");
			mPinglunSon = mList.get(position);

			// A true value under this comment's Sno, written by the like handler, shows the liked
			// icon.
			boolean perBoolean = PreferenceUtils.getBoolean(mContent, mPinglunSon);
			if (perBoolean) {
				mHolder.ivZan.setBackgroundResource(R.drawable.zan_lan);  
			}

			// A non-empty image address is loaded through BitmapUtils; an empty one shows the
			// default head drawable.
			if (!mNewsImage.isEmpty()) {
				mBitmapUtils.display(mHolder.ivPic, mNewsImage);
			} else {
				mHolder.ivPic.setBackgroundResource(R.drawable.big_head);
			}

			// A new listener per bind captures the position, so the click handlers read the
			// matching Sno from mList.
			mHolder.llHuifu.setOnClickListener(new COrder(position));
			mHolder.ivZan.setOnClickListener(new COrder(position));


			return convertView;
		}

		/**
		 * Handles the like icon and the reply area of one comment row, told apart by the clicked
		 * view's id.
		 */
		class COrder implements OnClickListener {

			public int position;

			public COrder(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The liked icon and the preference are set before the request is sent. The server
				// answers with success false when this user has already liked the comment, which
				// shows a toast.
				case R.id.iv_pinglun_zan:
					mPinglunSon = mList.get(position);
					v.setBackgroundResource(R.drawable.zan_lan);
					System.out.println(mPinglunSon + "====mPinglunSon=赞时");
					PreferenceUtils.setBoolean(mContent, mPinglunSon, true);

					HttpUtils zanUtils = new HttpUtils();
					String zanUrl = "http://api.newsapp.example/Api/Comment/PostCommentLikeCommand?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
					RequestParams zanParams = new RequestParams();
					zanParams.addQueryStringParameter("uid", mUid);
					zanParams.addQueryStringParameter("action", "add");
					zanParams.addQueryStringParameter("commentsno", mPinglunSon);
					System.out.println(mPinglunSon + "========评论sno");

					zanUtils.send(HttpRequest.HttpMethod.POST, zanUrl, zanParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							System.out.println("网络访问失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String resultZan = arg0.result;
							System.out.println(resultZan + "=====赞");
							Gson gson = new Gson();
							AddLikeCommand addLikeCommand = gson.fromJson(resultZan, AddLikeCommand.class);
							boolean success = addLikeCommand.success;
							if (!success) {
								ToastUtil.showShort(mContent, "你已经赞过了哦!");
							}
						}
					});

					break;
				// Opens PersPinglunActivity with this comment's Sno and mPLNewSno, then finishes
				// this screen, so returning needs a new launch.
				case R.id.ll_pinglun_huifu:
					mPinglunSon = mList.get(position);
					Intent intent = new Intent(mContent, PersPinglunActivity.class); 		
					intent.putExtra("PINGLUNSNO", mPinglunSon);
					intent.putExtra("PLNEWSNO", mPLNewSno);
					System.out.println(mPinglunSon + "====================mPinglunSon======================");
					System.out.println(mPLNewSno + "================mPLNewSno==========================");
					startActivity(intent);
					finish();
					break;
				
				default:
					break;
				}

			}

		}

		/**
		 * Caches the child views of one item_comment row.
		 */
		private class ViewHolder {
			RoundedImageView ivPic;
			TextView tvNickname;
			TextView tvContent;
			TextView tvData;
			LinearLayout llHuifu;
			LinearLayout llZan;
			ImageView ivZan;
			TextView tvZanShu;
		}

	}
	

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so a pending share flag is handled on the first display
        // too.
        System.out.println("NewsDetailActivityonResume==============");
        
        boolean  bol = SharePreferenceUtils.getBoolean(mContent, "login");
        if (bol) {
			System.out.println(mNewsno + "====读取分享时的");
			// The "fenxiang" + mNewsno flag is written outside this class. When it is set, the
			// platform name stored under mUrl is mapped to a localized label.
			boolean  bol2 = PreferenceUtils.getBoolean(mContent, "fenxiang" + mNewsno);
			
			if (bol2) {
				String mNewsurl = PreferenceUtils.getString(mContent, mUrl );
				// A platform name that matches none of these branches leaves sharerem null, and
				// the concatenation below then sends the text "null".
				String sharerem = null;
				if ("SinaWeibo".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_sinaweibo);
				} else if ("TencentWeibo".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_tencentweibo);
				} else if ("QZone".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_qzone);
				} else if ("Wechat".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_wechat);
				} else if ("WechatMoments".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_wechatmoments);
				} else if ("WechatFavorite".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_wechatfavorite);
				} else if ("QQ".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_qq);
				} else if ("Renren".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_renren);
				} else if ("Email".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_email);
				} else if ("ShortMessage".equals(mNewsurl)) {
					sharerem = getString(R.string.ssdk_shortmessage);
				}
				HttpUtils getshareUtils = new HttpUtils();
				String getshareUrl = "http://api.newsapp.example/Api/Log/AddShareLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				RequestParams getshareParams = new RequestParams();
				System.out.println(mUid + "===========================自动生成的uid");
				getshareParams.addQueryStringParameter("uid", mUid);
				getshareParams.addQueryStringParameter("newsno", mNewsno);
				getshareParams.addQueryStringParameter("sharerem", "已分享到" + sharerem);

				getshareUtils.send(HttpRequest.HttpMethod.POST, getshareUrl, getshareParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("网络访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Clearing the flag only on success means a failed log is tried again on
						// the next resume.
						PreferenceUtils.setBoolean(mContent, "fenxiang" + mNewsno, false);
					}
				});
			}
			
			// Refreshes the list on return. mAdapter is non-null whenever mList has entries,
			// because both are filled in the same callbacks.
			if (mList.size() != 0) {
				mAdapter.notifyDataSetChanged();
				System.out.println("NewsDetailActivityonResume========走了======");
			}
        }
    }
    
}
