/*
 * Shows one comment and its news item in a list header, with the comments whose parent is that
 * comment listed below, and lets a logged-in user like them or post a reply. onCreate reads the
 * comment id and header texts from the launching Intent and the user from the login_info table,
 * then requests the single comment. loadComments and showNewsInfo read singleComment, which
 * nothing in this class assigns, so they may run only after it is set. Helper listeners reach
 * commentList, popupWindow and the ids through package-private fields. Leaving by back key or icon
 * goes through finishWithResult.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean2.NewsCommentListBean;
import com.jallatix.android.bean2.SingleCommentListBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.view.CommentPopupWindow;
import com.jallatix.android.view.ItemFootView;
import com.jallatix.android.view.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PersPinglunActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "PersPinglunActivity";
	ListView commentListView;
	private TextView titleTextView;
	private ImageView backIv;
	private ImageView menuIv;
	private ImageView queryIv;
	private RoundedImageView avatarImage;
	private TextView nickView;
	private TextView contentView;
	private TextView createTimeView;
	private ImageView coverImage;
	private TextView titleView;
	private TextView timeView;
	private FrameLayout toolBarLayout;
	private ImageView feedbackIconView;
	private ImageView commentIconView;

	/**
	 * Taken from the last row of the login_info table in initData; they stay null if that table
	 * has no rows.
	 */
	String userId;
	String loginNick;
	String loginPortrait;

	PersPlAdapter adapter;
	ItemFootView footView;
	private BitmapUtils bitmapUtils;
	private String commentTime;

	/**
	 * pageSize goes out as pagesize on every list request; pageIndex starts at 2 because the first
	 * page is always requested with a literal "1".
	 */
	int pageSize = 20;
	int pageIndex = 2;
	/**
	 * Built anew by FeedbackClickListener on each tool-bar tap and read by SubmitClickListener;
	 * null until the first popup.
	 */
	CommentPopupWindow popupWindow;
	private String extraUserNick;
	private String extraTime;
	private String extraContent;
	private String extraPortrait;
	private String extraCoverUrl;
	/**
	 * Id of the comment shown here, from the Intent: sent as CommentId to fetch it, and as
	 * commentpid both to list its replies and to post a new reply.
	 */
	String commentId;

	/**
	 * Opaque value from the launching Intent, handed back unchanged by finishWithResult.
	 */
	private String position;
	View loadingBar;
	private RequestQueue requestQueue;
	private String unusedText;
	/**
	 * Nothing in this class assigns it; while null the adapter shows no rows and finishWithResult
	 * reports "0".
	 */
	List<NewsCommentListBean.CommentList> commentList;
	SingleCommentListBean singleComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before content is set, or Android throws, so it precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psrspinglun);
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		// Order matters: initViews reads the Intent extras and finds the views that initData
		// fills, and initData starts the first request using commentId.
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.tab_tv_title);
		backIv = (ImageView) findViewById(R.id.tab_iv_black);
		menuIv = (ImageView) findViewById(R.id.tab_iv_menu);
		backIv.setVisibility(View.VISIBLE);
		menuIv.setVisibility(View.GONE);
		queryIv = (ImageView) findViewById(R.id.tab_iv_query);
		queryIv.setVisibility(View.GONE);

		loadingBar = findViewById(R.id.request_pg_bar);
		commentListView = (ListView) findViewById(R.id.lv_perspl_comment);
		View headerView = View.inflate(this, R.layout.new_pers_pl, null);
		// The header holds the comment and news views looked up below; passing false makes it not
		// selectable.
		commentListView.addHeaderView(headerView, null, false);
		footView = new ItemFootView(this);
		// The foot view carries the load-more trigger wired in initListeners and the text shown
		// when there are no replies.
		commentListView.addFooterView(footView);
		footView.setNoMoreFootText("还没有评论");
		avatarImage = (RoundedImageView) findViewById(R.id.news_perspl_iv_pic);
		nickView = (TextView) findViewById(R.id.news_perspl_tv_nick);
		contentView = (TextView) findViewById(R.id.news_perspl_tv_content);
		createTimeView = (TextView) findViewById(R.id.news_perspl_tv_createdt);
		coverImage = (ImageView) findViewById(R.id.news_perspl_iv_pic1);
		titleView = (TextView) findViewById(R.id.news_perspl_tv_title1);
		timeView = (TextView) findViewById(R.id.news_perspl_tv_time);

		toolBarLayout = (FrameLayout) findViewById(R.id.tool_bar_layout);
		feedbackIconView = (ImageView) toolBarLayout.findViewById(R.id.tool_iv_persfabiao);
		commentIconView = (ImageView) findViewById(R.id.img_comment_icon);
		// Must follow the lookups of both icon views just above, which updateIcons sets.
		updateIcons();

		bitmapUtils = new BitmapUtils(this);

		Intent intent = getIntent();
		position = intent.getStringExtra("position");
		commentId = intent.getStringExtra("commentid");

		extraUserNick = intent.getStringExtra("usernick");
		extraTime = intent.getStringExtra("timedt");
		extraContent = intent.getStringExtra("commentcontent");
		extraPortrait = intent.getStringExtra("userportrait");
		extraCoverUrl = intent.getStringExtra("coverurl");
	}

	private void initData() {
		titleTextView.setText(getResources().getString(R.string.comment_reply));
		LoginDbHelper dbHelper = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase lrb = dbHelper.getReadableDatabase();
		Cursor cursor = lrb.query("login_info", null, null, null, null, null,
				null);
		// Each row overwrites the previous one, so the last row of login_info wins; with no rows
		// the three fields stay null.
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("userid"));
			loginNick = cursor.getString(cursor.getColumnIndex("usernick"));
			loginPortrait = cursor.getString(cursor
					.getColumnIndex("userportrait"));
		}
		LogUtils.i(LOG_TAG, "mUserId :" + userId + " mUserNick : "
				+ loginNick + "mUserPic :" + loginPortrait);
		// Cursor and database are closed here, before any request is sent; only the copied strings
		// are kept.
		cursor.close();
		lrb.close();
		adapter = new PersPlAdapter();
		// The list starts hidden; the adapter is attached now, and getCount answers 0 while
		// commentList is null.
		commentListView.setVisibility(View.GONE);
		commentListView.setAdapter(adapter);
		loadSingleComment();
	}

	private void initListeners() {
		footView.setOnloadMoreListener(new PersCommentLoadMoreListener(this));
		backIv.setOnClickListener(new BackClickListener(
				this));
		toolBarLayout.setOnClickListener(new FeedbackClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gets only touches no view consumed; on a press it hides the soft keyboard when some view
		// holds focus and has a window token, then defers to the default handling.
		InputMethodManager manager = (InputMethodManager) PersPinglunActivity.this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Posts userid, appid and CommentId, spelled with capitals unlike the like request's
	 * commentid, as a UTF-8 JSON body with the ConfigPrefs bearer token; the response goes to
	 * PersCommentCallback.
	 */
	final void loadSingleComment() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader(
				"Authorization",
				"Bearer "
						+ ConfigPrefs.getString(getApplicationContext(),
								"token", null));
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("CommentId", commentId);
		LogUtils.i(LOG_TAG, "CommentId:" + commentId);
		JSONObject jsonObject = new JSONObject(map);
		try {
			StringEntity stringEntity = new StringEntity(jsonObject.toString(),
					"UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app.api.newsapp.example/api/app/singlecommentinfo", params,
				new PersCommentCallback(this));
	}

	/**
	 * Requests one page of replies to commentId within news item singleComment.newsid, so
	 * singleComment must already be set. loadMore false asks for page 1 and true for pageIndex;
	 * with the initial values, true sends pageindex "2" and pagesize "20". loadMore is passed on
	 * to CommentListCallback3.
	 */
	final void loadComments(boolean loadMore) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader(
				"Authorization",
				"Bearer "
						+ ConfigPrefs.getString(getApplicationContext(),
								"token", null));
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("newsid", singleComment.newsid);
		map.put("commentpid", commentId);
		if (loadMore) {
			map.put("pageindex", String.valueOf(pageIndex));
		} else {
			map.put("pageindex", "1");
		}
		map.put("pagesize", String.valueOf(pageSize));
		JSONObject jsonObject = new JSONObject(map);
		try {
			StringEntity stringEntity = new StringEntity(jsonObject.toString(),
					"UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://app.api.newsapp.example/api/app/newscommentlist", params,
				new CommentListCallback3(this, loadMore));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes through finishWithResult so the caller still gets the result extras.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return false;
	}

	/**
	 * Result code 1 returns position unchanged and commentCount as the size of commentList; three
	 * loaded replies give "3", and no list gives "0".
	 */
	final void finishWithResult() {
		Intent mIntent = new Intent();
		mIntent.putExtra("position", position);
		// commentCount is always a String, read with getStringExtra.
		if (commentList != null) {
			mIntent.putExtra("commentCount", "" + commentList.size());
		} else {
			mIntent.putExtra("commentCount", "0");
		}
		setResult(1, mIntent);
		finish();
		// overridePendingTransition has to come right after finish() to replace the closing
		// animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Fills the list header: the comment's author, text, time and avatar come from Intent extras,
	 * and the news title, time and cover from singleComment, which must be set. An empty portrait
	 * falls back to big_head, and an empty cover URL hides the cover view.
	 */
	final void showNewsInfo() {
		LogUtils.i(LOG_TAG, "settingInfo :" + extraUserNick + extraContent
				+ extraTime);
		nickView.setText(extraUserNick);
		contentView.setText(extraContent);
		// The comment time passes through changeDateTime and then ToDateTime, while the news time
		// below uses changeDateTime alone.
		createTimeView.setText(DateUtils.ToDateTime(DateUtils
				.changeDateTime(extraTime)));
		if (StringUtils.isEmpty(extraPortrait)) {
			avatarImage.setBackgroundResource(R.drawable.big_head);
		} else {
			bitmapUtils.display(avatarImage, extraPortrait);
		}
		titleView.setText(singleComment.newstitle);
		timeView.setText(DateUtils.changeDateTime(singleComment.newstimedt));
		if (StringUtils.isEmpty(singleComment.newscoverurl)) {
			coverImage.setVisibility(View.GONE);
		} else {
			bitmapUtils.display(coverImage, singleComment.newscoverurl);
		}
	}

	/**
	 * Renders commentList rows; getCount returning 0 while the list is null means getView is never
	 * asked to index into it.
	 */
	class PersPlAdapter extends BaseAdapter {

		// Outer activity, used by the row click listeners
		final PersPinglunActivity activity = PersPinglunActivity.this;

		/**
		 * Shared across getView calls; it only holds the holder of the row being bound at the
		 * moment.
		 */
		ViewHolder holder;
		/**
		 * Per-row scratch values, overwritten on each bind.
		 */
		private String content;
		private String portrait;
		private String nick;
		private int goodUpCount;

		@Override
		public int getCount() {
			return commentList != null ? commentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return commentList != null ? commentList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			holder = null;
			// A recycled row already carries its ViewHolder as tag, so the view lookups run only
			// when a row is first inflated.
			if (null == convertView) {
				convertView = View.inflate(PersPinglunActivity.this,
						R.layout.item_pers_pinglun, null);
				holder = new ViewHolder();
				holder.avatarView = (RoundedImageView) convertView
						.findViewById(R.id.item_perspl_iv_pic);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.item_perspl_tv_content);
				holder.nickView = (TextView) convertView
						.findViewById(R.id.item_perspl_tv_nickname);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.item_perspl_tv_data);
				holder.zanCountView = (TextView) convertView
						.findViewById(R.id.tv_perspinglun_zanshu);
				holder.zanIconView = (ImageView) convertView
						.findViewById(R.id.iv_perspinglun_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// commentTime is an activity field, reused here as per-row scratch.
			commentTime = commentList.get(position).timedt;
			content = commentList.get(position).commentcontent;
			portrait = commentList.get(position).userportrait;
			nick = commentList.get(position).usernick;
			goodUpCount = commentList.get(position).goodupcount;
			holder.nickView.setText(nick);
			holder.contentView.setText(content);
			holder.dateView.setText(DateUtils.ToDateTime(DateUtils
					.changeDateTime(commentTime)));
			holder.zanCountView.setText("" + goodUpCount);
			// An empty portrait uses the big_head background; otherwise BitmapUtils loads the
			// image from the URL.
			if (StringUtils.isEmpty(portrait)) {
				holder.avatarView.setBackgroundResource(R.drawable.big_head);
			} else {
				bitmapUtils.display(holder.avatarView, portrait);
			}
			boolean isGoodUp = commentList.get(position).isgoodup;
			// comment_list_goodp marks a liked reply and comment_list_goodn an unliked one.
			if (isGoodUp) {
				holder.zanIconView.setImageResource(R.drawable.comment_list_goodp);
			} else {
				holder.zanIconView.setImageResource(R.drawable.comment_list_goodn);
			}
			// A fresh listener on each bind, so a recycled row never keeps the like state or
			// position of the reply it showed before.
			holder.zanIconView.setOnClickListener(
					new GoodUpClickListener(PersPlAdapter.this, isGoodUp, position));
			return convertView;
		}
	}

	/**
	 * Created with the activity during construction, before onCreate; FeedbackClickListener passes
	 * it to each new popup.
	 */
	View.OnClickListener clickListener = new SubmitClickListener(this);

	/**
	 * Caches one row's views and is stored as that row's tag.
	 */
	class ViewHolder {
		RoundedImageView avatarView;
		TextView contentView;
		TextView nickView;
		TextView dateView;
		TextView zanCountView;
		ImageView zanIconView;
	}

	/**
	 * Picks the numbered icon pair for NewConstants.defaultColorStyle 1 to 10, e.g. 3 selects
	 * detail_commentlist_icon03 and left_icon_feedback03; any other value uses the 01 pair.
	 */
	private void updateIcons() {
		switch (NewConstants.defaultColorStyle) {
		case 1:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon01);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback01);
			break;
		case 2:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon02);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback02);
			break;
		case 3:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon03);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback03);
			break;
		case 4:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon04);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback04);
			break;
		case 5:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon05);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback05);
			break;
		case 6:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon06);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback06);
			break;
		case 7:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon07);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback07);
			break;
		case 8:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon08);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback08);
			break;
		case 9:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon09);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback09);
			break;
		case 10:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon10);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback10);
			break;
		default:
			commentIconView.setImageResource(R.drawable.detail_commentlist_icon01);
			feedbackIconView.setImageResource(R.drawable.left_icon_feedback01);
			break;
		}
	}
}
