/*
 * Shows one comment with its replies, and lets a logged-in user reply to it or like a reply.
 * onCreate reads the comment's details from the launching intent and the signed-in user from the
 * local login_info table, then posts a single-comment request whose callback object receives this
 * activity. loadComments pages through replies by articleid and commentpid, and fillHeaderInfo
 * fills the header from the intent values plus articleBean. The replies live in the shared
 * comments field: the adapter reads it, addComment appends to it and goodUp updates it in place.
 * Leaving the screen hands the caller's position back with the current reply count.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.peldatec.srqb.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean2.CompanySecondCommentBean;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;
import com.jallatix.android.view.CommentPopupWindow;
import com.jallatix.android.view.ItemFootView;
import com.jallatix.android.view.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanySecondPinglunActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "CompanySecondPinglunActivity";
	private RequestQueue requestQueue;
	private TextView titleView;
	private ImageView backButton;
	private ImageView menuButton;
	private ImageView queryButton;
	View requestProgressBar;
	ListView commentListView;
	PersPlAdapter adapter;
	ItemFootView footView;
	private RoundedImageView userAvatar;
	private TextView nickView;
	private TextView contentView;
	private TextView createTimeView;
	/**
	 * Copied unchanged from the intent extra "position" and handed back in finishWithResult, so
	 * the caller can match the result to the row it opened.
	 */
	private String position;// 评论的位置

	// 上面一些信息
	private ImageView coverImage;// 封面图片
	private TextView articleTitleView;// 文章标题
	private TextView timeView;// 日期
	/**
	 * Sent as CommentId when the single comment is fetched, and as commentpid when replies are
	 * listed or added, so every reply is filed under this comment.
	 */
	String commentId;// 评论id
	/**
	 * These intent values fill the top of the header in fillHeaderInfo; any missing extra stays
	 * null.
	 */
	private String intentNick;
	private String intentTime;
	private String commentContent;
	private String userPortraitUrl;
	private String coverUrl;
	private String placeholder;
	private BitmapUtils bitmapUtils;
	/**
	 * Precondition: loadComments and fillHeaderInfo read fields of this bean directly, so they may
	 * only run once it has been set.
	 */
	CompanySecondCommentBean articleBean; // 文章回复的json
	/**
	 * Filled in initData from login_info and sent as userid in every request; stays null when the
	 * table has no rows.
	 */
	String userId;// 用户id
	String dbUserNick;
	String dbUserPic;

	private ImageView publishIcon;// 发表的图片
	private ImageView commentIcon;//评论的图片

	// 评论
	CommentPopupWindow commentPopup;

	/**
	 * Null until a reply list arrives or addComment creates it. The adapter treats null as an
	 * empty list and finishWithResult reports it as "0".
	 */
	List<NewsCommentListBean.CommentList> comments;
	private FrameLayout toolBarLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psrspinglun);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		// initViews must run first, because it stores commentId from the intent, and initData
		// sends commentId in the single-comment request.
		initViews();
		initData();
		initListeners();
	}
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tab_tv_title);
		backButton = (ImageView) findViewById(R.id.tab_iv_black);
		menuButton = (ImageView) findViewById(R.id.tab_iv_menu);
		backButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.GONE);
		queryButton = (ImageView) findViewById(R.id.tab_iv_query);
		queryButton.setVisibility(View.GONE);

		requestProgressBar = findViewById(R.id.request_pg_bar);

		commentListView = (ListView) findViewById(R.id.lv_perspl_comment);
		View header = View.inflate(this, R.layout.new_pers_pl, null);
		// The header is added as not selectable and, like the footer, before initData calls
		// setAdapter. The ListView wraps the adapter around them, so adapter positions still match
		// indexes into comments.
		commentListView.addHeaderView(header, null, false);

		footView = new ItemFootView(this);// 加载更多
		commentListView.addFooterView(footView);
		// This text is the footer's no-more state, so an empty reply list reads as having no
		// comments yet.
		footView.setNoMoreFootText("还没有评论");

		userAvatar = (RoundedImageView) findViewById(R.id.news_perspl_iv_pic);
		nickView = (TextView) findViewById(R.id.news_perspl_tv_nick);
		contentView = (TextView) findViewById(R.id.news_perspl_tv_content);
		createTimeView = (TextView) findViewById(R.id.news_perspl_tv_createdt);

		coverImage = (ImageView) findViewById(R.id.news_perspl_iv_pic1);
		articleTitleView = (TextView) findViewById(R.id.news_perspl_tv_title1);
		timeView = (TextView) findViewById(R.id.news_perspl_tv_time);
		toolBarLayout = (FrameLayout) findViewById(R.id.tool_bar_layout);

		// publishIcon is looked up inside the toolbar layout and commentIcon in the whole window;
		// both must exist before updateToolIcons sets their images.
		publishIcon=(ImageView) toolBarLayout.findViewById(R.id.tool_iv_persfabiao);
		commentIcon = (ImageView) findViewById(R.id.img_comment_icon);

		updateToolIcons();
		bitmapUtils = new BitmapUtils(CompanySecondPinglunActivity.this);
		Intent intent = getIntent();
		position = intent.getStringExtra("position");
		commentId = intent.getStringExtra("commentid");
		intentNick = intent.getStringExtra("usernick");
		intentTime = intent.getStringExtra("timedt");
		commentContent = intent.getStringExtra("commentcontent");
		userPortraitUrl = intent.getStringExtra("userportrait");
		coverUrl = intent.getStringExtra("coverurl");
	}
	private void initData() {
		titleView.setText(getResources().getString(R.string.comment_reply));
		LoginDbHelper dbHelper = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Every row is read, and each pass overwrites the three fields, so the values of the last
		// row win.
		Cursor cursor = db.query("login_info", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("userid"));
			dbUserNick = cursor.getString(cursor.getColumnIndex("usernick"));
			dbUserPic = cursor.getString(cursor.getColumnIndex("userportrait"));
		}
		LogUtils.i(TAG, "mUserId :" + userId + " mUserNick : " + dbUserNick + "mUserPic :" + dbUserPic);
		cursor.close();
		db.close();
		adapter = new PersPlAdapter();
		// The list starts hidden, and nothing in this class makes it visible again.
		commentListView.setVisibility(View.GONE);
		commentListView.setAdapter(adapter);
		loadSingleComment();
	}

	private void initListeners() {
		// The load-more listener gets the activity itself; the paging state it can use, pageIndex
		// and pageSize, lives in this class.
		footView.setOnloadMoreListener(new CompanySecondLoadMoreListener(this));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		toolBarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in gets the login screen instead of the reply popup.
				if (!LoginPrefs.getBoolean(getApplicationContext(), "login")) {
					Intent intent = new Intent(getApplicationContext(), SelectLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// A new popup is built on each tap and kept in commentPopup, because
					// PopupListener reads the typed text from its commentEdit. ADJUST_RESIZE lets
					// the window shrink for the keyboard.
					commentPopup = new CommentPopupWindow(CompanySecondPinglunActivity.this, popupListener);
					commentPopup.setFocusable(true);
					commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					commentPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
	}
	/**
	 * Created when the field is initialised, before onCreate runs, and passed to each popup as its
	 * click listener.
	 */
	View.OnClickListener popupListener = new PopupListener();

	/**
	 * Handles clicks coming from inside the reply popup; only the publish button does anything.
	 */
	class PopupListener implements View.OnClickListener {
		final CompanySecondPinglunActivity activity = CompanySecondPinglunActivity.this;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_fabiao://发布评论
					// The text is trimmed first, so input made only of spaces counts as empty and
					// is refused.
					String commentString = commentPopup.commentEdit.getText().toString().trim();
					if(StringUtils.isEmpty(commentString)){//评论为空
						ToastHelper.showShort(getApplicationContext(), "评论不能为空");
					}else{// 添加评论
						addComment(commentString);
					}
					break;
			}
		}

		final void addComment(final String commentString) {
			// 添加评论
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// Each request builds its own HttpUtils and sends the stored token as a Bearer header.
			params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
			Map<String, Object> map = new HashMap<>();
			map.put("userid", userId);
			map.put("appid", "YOUR_APP_ID");
			// articleBean is filled only from the single-comment response, so nothing is posted
			// before that request has returned.
			if (articleBean == null) {
				return;
			}
			map.put("articleid", articleBean.articleid);
			map.put("commentpid",commentId);
			map.put("commentcontent", commentString);
			JSONObject jsonObject = new JSONObject(map);
			try {
				params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The send is asynchronous: the body below runs when the response arrives, not in the
			// order of this method.
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/corp/addusercomment", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						LogUtils.i(TAG, "addComment");
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String flag = (String) jsonObject.get("f");
						LogUtils.i(TAG, "flag :" + flag);
						// Success is decided only by the response key "f" matching
						// NETWORK_SUCCESS; any other value shows the failure toast.
						if (NewConstants.NETWORK_SUCCESS.equals(flag)) {
							ToastHelper.showShort(getApplicationContext(), "评评成功");
							// The input is cleared but the popup stays open, so the user can type
							// another reply.
							commentPopup.commentEdit.setText("");
							// The new row takes its id and time from the response and its author
							// from login_info. goodupcount keeps the bean's default.
							NewsCommentListBean.CommentList bean = new NewsCommentListBean().getCommentList();
							bean.commentid = jsonObject.getString("commentid");
							bean.timedt = jsonObject.getString("timedt");
							bean.usernick = dbUserNick;
							bean.userportrait = dbUserPic;
							bean.commentcontent = commentString;
							// The new comment goes at the end of the list, whatever order the
							// server list uses; with no replies yet the list is made here.
							if (comments == null) {
								comments = new ArrayList<>();
							}
							comments.add(bean);
							adapter.notifyDataSetChanged();
							// Each pair sharing a commentid drops the earlier entry at index i and
							// keeps the later one. After a removal the scan moves on to the next
							// i, so the entry that shifted into i is not compared again.
							for (int i = 0; i < comments.size(); i++) {
								LogUtils.i(TAG, "触发notify");
								for (int j = i + 1; j < comments.size(); j++) {
									// For ids a, b, a: at i=0 the match at j=2 removes index 0,
									// leaving b, a; i=1 then has no later partner, so the list
									// ends as b, a.
									if (comments.get(i).commentid.equals(comments.get(j).commentid)) {
										comments.remove(i);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}
						} else {
							ToastHelper.showShort(getApplicationContext(), "评评失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// Errors are not shown here. They are broadcast as UPDOWN_BROADCAST with flag
					// "error" and the code joined to the message by a colon; code 404 with message
					// x gives "404:x".
					s = e.getExceptionCode() + ":" + s;
					Intent intent = new Intent(NewConstants.UPDOWN_BROADCAST);
					intent.putExtra("flag", "error");
					intent.putExtra("errorinfo", s);
					sendBroadcast(intent);
				}
			});

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Only ACTION_DOWN is acted on. An activity gets only the touches that no view has
		// consumed, so a tap on empty space hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 触屏
			// getCurrentFocus is null when no view has focus, so both checks come before asking
			// for the window token.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 加载评论
	 */
	final void loadSingleComment() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
		Map<String, Object> map = new HashMap<>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		// This request names the comment CommentId, whereas the reply calls send the same id as
		// commentpid.
		map.put("CommentId", commentId);
		LogUtils.i(TAG, "CommentId:" + commentId);
		JSONObject jsonObject = new JSONObject(map);
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The response is handled by PersonalCommentCallback, which gets this activity.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/corp/singlecommentinfo", params, new PersonalCommentCallback(this));
	}
	/**
	 * Replies are requested 20 per page. pageIndex starts at 2 because a first load asks for page
	 * 1 with a literal value. The first load-more therefore asks for page 2, and this class never
	 * changes pageIndex itself.
	 */
	int pageSize = 20;
	int pageIndex = 2;

	/**
	 * 加载评论
	 */
	final void loadComments(final boolean isLoadMore) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
		Map<String, Object> map = new HashMap<>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		// articleBean must already be set here, since its articleid is read without a check.
		map.put("articleid", articleBean.articleid);
		map.put("commentpid",commentId);
		if (isLoadMore) {
			map.put("pageindex", String.valueOf(pageIndex));
		} else {
			map.put("pageindex","1");
		}
		map.put("pagesize", String.valueOf(pageSize));
		JSONObject jsonObject = new JSONObject(map);
		try {
			params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The callback gets both the activity and the isLoadMore flag.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/corp/articlecommentlist", params, new CommentListCallback(this , isLoadMore));
	}
	/**
	 * 设置头部信息
	 */
	final void fillHeaderInfo() {
		LogUtils.i(TAG, "settingInfo :" + intentNick + commentContent + intentTime);
		nickView.setText(intentNick);
		contentView.setText(commentContent);
		// The intent's time string goes through changeDateTime and then ToDateTime before it is
		// shown.
		createTimeView.setText(DateUtils.ToDateTime(DateUtils.changeDateTime(intentTime)));
		if (StringUtils.isEmpty(userPortraitUrl)) {
			// With no portrait URL, the default head is set as the background instead of loading
			// an image.
			userAvatar.setBackgroundResource(R.drawable.big_head);
		} else {
			bitmapUtils.display(userAvatar, userPortraitUrl);
		}
		articleTitleView.setText((articleBean.articletitle));
		timeView.setText(DateUtils.changeDateTime((articleBean.articletimedt)));
		//封面图片
		if (StringUtils.isEmpty(articleBean.articlecoverurl)) {
			// A missing cover hides the image view, and this class never shows it again.
			coverImage.setVisibility(View.GONE);
		} else {
			bitmapUtils.display(coverImage, articleBean.articlecoverurl);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}



	/**
	 * Reads the shared comments list directly, so any change to that list needs
	 * notifyDataSetChanged before the rows update.
	 */
	class PersPlAdapter extends BaseAdapter {
		final CompanySecondPinglunActivity activity = CompanySecondPinglunActivity.this;

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return comments != null ? comments.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return comments != null ? comments.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Scratch fields that each getView call overwrites for the row it binds; they hold nothing
		 * between calls.
		 */
		private String commentContent;
		private String userPortrait;
		private String commentTime;
		private String userNick;
		private int goodUpCount;
		ViewHolder holder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			holder = null;
			if (convertView == null) {
				convertView = View.inflate(CompanySecondPinglunActivity.this, R.layout.item_pers_pinglun, null);
				holder = new ViewHolder();
				holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.item_perspl_iv_pic);
				holder.contentView = (TextView) convertView.findViewById(R.id.item_perspl_tv_content);
				holder.nickNameView = (TextView) convertView.findViewById(R.id.item_perspl_tv_nickname);
				holder.dateView = (TextView) convertView.findViewById(R.id.item_perspl_tv_data);
				holder.zanCountView = (TextView) convertView.findViewById(R.id.tv_perspinglun_zanshu);
				holder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_perspinglun_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			commentTime = comments.get(position).timedt;
			commentContent = comments.get(position).commentcontent;
			userPortrait = comments.get(position).userportrait;
			userNick = comments.get(position).usernick;
			goodUpCount = comments.get(position).goodupcount;
			holder.nickNameView.setText(userNick);
			holder.contentView.setText(commentContent);
			holder.dateView.setText(DateUtils.ToDateTime(DateUtils.changeDateTime(commentTime)));
			// The count is turned into text by string concatenation; setText with a bare int would
			// be read as a resource id.
			holder.zanCountView.setText("" + goodUpCount);
			if (StringUtils.isEmpty(userPortrait)) {
				holder.avatarView.setBackgroundResource(R.drawable.big_head);
			} else {
				// bitmapUtils loads the portrait by URL into the row's avatar view.
				bitmapUtils.display(holder.avatarView, userPortrait);
			}
			// 设置点赞图片
			final boolean isGoodUp = comments.get(position).isgoodup;
			if (isGoodUp) {
				holder.zanIcon.setImageResource(R.drawable.comment_list_goodp);
			} else {
				holder.zanIcon.setImageResource(R.drawable.comment_list_goodn);
			}
			holder.zanIcon.setOnClickListener(new GoodUpListener(isGoodUp, position));
			return convertView;
		}

		/**
		 * Holds the row position and like state fixed at bind time; a click acts on the reply at
		 * that index.
		 */
		class GoodUpListener implements View.OnClickListener {
				final PersPlAdapter adapter = PersPlAdapter.this;
				final boolean isGoodUp;
				final int position;

				GoodUpListener(boolean isGoodUp, int position) {
					this.isGoodUp = isGoodUp;
					this.position = position;
				}

				@Override
				public void onClick(View v) {
					if (!LoginPrefs.getBoolean(getApplicationContext(), "login")) {
						Intent intent = new Intent(getApplicationContext(), SelectLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						// A reply already liked only shows a toast and sends no request.
						if (isGoodUp) {
							ToastHelper.showShort(getApplicationContext(), "已点赞");
						} else {
							ImageView iconView = (ImageView) v;
							// The count is read at click time; on success it becomes that value
							// plus one, so 4 likes show as 5.
							int oldCount = comments.get(position).goodupcount;
							goodUp(position, iconView, oldCount);
						}
					}
				}

				final void goodUp(final int position,final ImageView iconView,final int oldCount) {
					// 添加点赞
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", "Bearer " + ConfigPrefs.getString(getApplicationContext(), "token", null));
					Map<String, Object> map = new HashMap<>();
					map.put("userid", userId);
					map.put("appid", "YOUR_APP_ID");
					// The reply's id is read from the list when the request is built, at the
					// position captured at bind time.
					map.put("commentid", comments.get(position).commentid);
					JSONObject jsonObject = new JSONObject(map);
					try {
						params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/corp/addusercommentgoodup", params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								LogUtils.i(TAG, "goodUp");
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								String flag = (String) jsonObject.get("f");
								LogUtils.i(TAG, "flag :" + flag);
								if (NewConstants.NETWORK_SUCCESS.equals(flag)) {
									ToastHelper.showShort(getApplicationContext(), "点赞成功");
									// The clicked icon changes at once; notifyDataSetChanged then
									// rebinds the rows from the updated bean.
									iconView.setImageResource(R.drawable.comment_list_goodp);
									comments.get(position).goodupcount = oldCount + 1;
									comments.get(position).isgoodup = true;
									// 刷新该行
									notifyDataSetChanged();
								} else {
									ToastHelper.showShort(getApplicationContext(), "点赞失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							s = e.getExceptionCode() + ":" + s;
							Intent intent = new Intent(NewConstants.UPDOWN_BROADCAST);
							intent.putExtra("flag", "error");
							intent.putExtra("errorinfo", s);
							sendBroadcast(intent);
						}
					});
				}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen through finishWithResult, so the caller gets the same
		// result as from the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return false;
	}

	// 结束并设置结果
	final void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		if (comments != null) {
			intent.putExtra("commentCount", "" + comments.size());
		} else {
			intent.putExtra("commentCount", "0");
		}
		setResult(1, intent);
		finish();
		// The slide-right transition is set straight after finish so that it applies to this exit.
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	/**
	 * Caches the row's views in the row tag so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		ImageView zanIcon;
		TextView nickNameView;
		TextView dateView;
		TextView contentView;
		RoundedImageView avatarView;
		TextView zanCountView;
	}

	/**
	 * 根据主题样式设置评论和发表图标
	 */
	private void updateToolIcons() {
		switch (NewConstants.defaultColorStyle) {
			case 1:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon01);
				publishIcon.setImageResource(R.drawable.left_icon_feedback01);
				break;
			case 2:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon02);
				publishIcon.setImageResource(R.drawable.left_icon_feedback02);
				break;
			case 3:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon03);
				publishIcon.setImageResource(R.drawable.left_icon_feedback03);
				break;
			case 4:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon04);
				publishIcon.setImageResource(R.drawable.left_icon_feedback04);
				break;
			case 5:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon05);
				publishIcon.setImageResource(R.drawable.left_icon_feedback05);
				break;
			case 6:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon06);
				publishIcon.setImageResource(R.drawable.left_icon_feedback06);
				break;
			case 7:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon07);
				publishIcon.setImageResource(R.drawable.left_icon_feedback07);
				break;
			case 8:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon08);
				publishIcon.setImageResource(R.drawable.left_icon_feedback08);
				break;
			case 9:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon09);
				publishIcon.setImageResource(R.drawable.left_icon_feedback09);
				break;
			case 10:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon10);
				publishIcon.setImageResource(R.drawable.left_icon_feedback10);
				break;
			default:
				commentIcon.setImageResource(R.drawable.detail_commentlist_icon01);
				publishIcon.setImageResource(R.drawable.left_icon_feedback01);
				break;
		}
	}
}
