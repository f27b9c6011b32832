/*
 * Builds and drives the app's left sliding menu. initView inflates the layout, themes the six menu
 * icons, finds the views and sets up the image loader. initData uses those views, so it must run
 * after initView; it shows the stored day/night option and the login state, and makes this
 * fragment the click listener for every entry. Clicks either open an activity with the push_left
 * animations or flip the "theme_style" preference and tell the ContentFragment to redraw. The
 * login flag comes from LoginPrefs, while user id, nickname and portrait come from the local
 * login_info table through queryLoginInfo.
 */
package com.jallatix.android.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.peldatec.srqb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.jallatix.android.activity.AccountManagementActivity;
import com.jallatix.android.activity.CollectNewsActivity;
import com.jallatix.android.activity.FankuiActivity;
import com.jallatix.android.activity.HistoryActivity;
import com.jallatix.android.activity.MainUI;
import com.jallatix.android.activity.MyMessageActivity;
import com.jallatix.android.activity.PinglunActivity;
import com.jallatix.android.activity.SelectLoginActivity;
import com.jallatix.android.activity.SettingActivity;
import com.jallatix.android.activity.ShareNewsActivity;
import com.jallatix.android.bean.GetUserInfoBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.android.view.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * 左侧菜单
 */
public class    LeftFragment extends BaseFragment implements View.OnClickListener {

	protected static final String TAG = "LeftFragment";

	private List<GetUserInfoBean.Rows.Table> menuRows;
	/**
	 * Singleton obtained in initView and shared across the process, so the cache clearing in
	 * onDestroy also affects every other screen that uses the same instance.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Taken from the hosting MainUI; the theme toggle calls notifyViewPager on it so the main
	 * content redraws in the new mode.
	 */
	private ContentFragment contentFragment;

	private TextView titleText;
	private TextView dayText;
	private RelativeLayout settingLayout;
	private LinearLayout collectLayout, shareLayout, messageLayout,
			commentLayout, historyLayout, feedbackLayout, extraLayout,
			mainContainer;
	private TextView loginText;
	private CircleImageView avatarView;
	private ImageView extraImage;
	private TextView settingText;
	private TextView extraText;
	private ImageView extraIcon;
	private String unusedText;
	private int unusedCount;
	/**
	 * Snapshot of the login flag taken by obtainImage. The login-text click reads this cached
	 * value, while the avatar click rereads LoginPrefs on every tap.
	 */
	private boolean isLoggedIn; //是否登陆
	/**
	 * Filled by queryLoginInfo from the last row of login_info. They stay null until that query
	 * has run, and keep their earlier values if the table is empty.
	 */
	String userId, userNick, userPic;
	/** 白天/夜间模式 */
	private LinearLayout typesetLayout;
	private ImageView dayIcon;
	boolean loaded = false;

	@Override
	protected View initView() {
		View view = View.inflate(activity, R.layout.activity_menu, null);
		// 要在使用SDK的各种功能前调用该方法
		ShareSDK.initSDK(getActivity());

		// Icons are themed on the freshly inflated view before it is returned, because
		// applyIconTheme looks them up by id inside that view.
		applyIconTheme(view);

		mainContainer = (LinearLayout) view
				.findViewById(R.id.main_left_container);
		collectLayout = (LinearLayout) view.findViewById(R.id.rl_shoucang);
		shareLayout = (LinearLayout) view.findViewById(R.id.rl_fenxiang);
		messageLayout = (LinearLayout) view.findViewById(R.id.rl_xiaoxi);
		commentLayout = (LinearLayout) view.findViewById(R.id.rl_pinglun);
		historyLayout = (LinearLayout) view.findViewById(R.id.rl_lishi);
		feedbackLayout = (LinearLayout) view.findViewById(R.id.rl_fankui);
		settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);
		dayIcon = (ImageView) view.findViewById(R.id.iv_day);
		settingText = (TextView) view.findViewById(R.id.tv_setting);
		dayText = (TextView) view.findViewById(R.id.tv_day);
		typesetLayout = (LinearLayout) view.findViewById(R.id.ll_typeset);
		loginText = (TextView) view.findViewById(R.id.tv_login);
		avatarView = (CircleImageView) view.findViewById(R.id.ib_touxiang);
		imageLoader = ImageLoader.getInstance(); //单例实现
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// Avatars shown with these options are cached neither in memory nor on disk. The cast of
		// activity to MainUI that follows ties this fragment to MainUI; any other host activity
		// throws ClassCastException there.
		displayOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		
		//获取ContentFragment对象
		contentFragment = ((MainUI) activity).getContentFragment();
		return view;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

		// theme_style defaults to true, which is day mode. The label and icon name the mode a tap
		// would switch to, so day mode shows the night option and the other way round.
		if (ConfigPrefs.getBoolean(getActivity(), "theme_style", true)) {
			
			dayText.setText("夜间");
			dayIcon.setImageResource(R.drawable.left_night_icon);
		}else{
			dayText.setText("白天");
			dayIcon.setImageResource(R.drawable.left_day_icon);
		}
		//判断用户的登陆信息
		obtainImage();
		// Every entry goes to onClick, which dispatches on the view id; ids without a case are
		// ignored.
		collectLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		loginText.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		typesetLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ib_touxiang:
			// Reads the flag fresh, so logins made after the menu was built are seen. Logged-in
			// users go to account management and everyone else to the login chooser.
			boolean loginStatus = LoginPrefs.getBoolean(activity, "login");
			
			if(loginStatus){
				//设置状态
				startActivity(new Intent(activity, AccountManagementActivity.class));
				// overridePendingTransition is called right after startActivity, which is when
				// Android applies the override to that transition.
				activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			}else{
				//登陆状态
				startActivity(new Intent(activity, SelectLoginActivity.class));
				activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			}
			break;

		case R.id.tv_login:
			// Relies on the flag cached by obtainImage; when it is true, this case does nothing.
			if (!isLoggedIn) {
				startActivity(new Intent(activity, SelectLoginActivity.class));
				activity.overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
				//登陆,跳转到登陆界面
			}
			break;
		case R.id.rl_shoucang:
			startActivity(new Intent(activity, CollectNewsActivity.class));
			activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		
		case R.id.rl_fenxiang:
			startActivity(new Intent(activity, ShareNewsActivity.class));
			activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		case R.id.rl_xiaoxi:
			startActivity(new Intent(activity, MyMessageActivity.class));
			activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		case R.id.rl_pinglun:
			startActivity(new Intent(activity, PinglunActivity.class));
			activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		case R.id.rl_lishi:
			startActivity(new Intent(activity, HistoryActivity.class));
			activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		case R.id.rl_fankui:
			startActivity(new Intent(activity, FankuiActivity.class));
			activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		case R.id.rl_setting:
			startActivity(new Intent(activity, SettingActivity.class));
			activity.overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		case R.id.ll_typeset:
			 // Flips the stored mode. A stored false (night) switches to day and stores true;
			 // otherwise it switches to night and stores false. In both cases the label again
			 // names the mode a further tap would choose.
			 if(!ConfigPrefs.getBoolean(getActivity(), "theme_style", true)){
				 // 日间
				dayText.setText("夜间");
				dayText.setTextColor(activity.getResources().getColor(R.color.whiteXiaoBiaotiColor));
				dayIcon.setImageResource(R.drawable.left_night_icon);
				// 白天
				settingText.setTextColor(activity.getResources().getColor(R.color.whiteXiaoBiaotiColor));
				mainContainer.setBackgroundResource(R.color.white);
				// 通知
				ConfigPrefs.setBoolean(getActivity(), "theme_style", true);
				contentFragment.notifyViewPager();
				toggleSlidingMenu();
			}else{
				 // 夜间
				dayText.setText("白天");
				dayText.setTextColor(activity.getResources().getColor(R.color.nightXiaoBiaotiColor));
				dayIcon.setImageResource(R.drawable.left_day_icon);
				settingText.setTextColor(activity.getResources().getColor(R.color.nightXiaoBiaotiColor));
				mainContainer.setBackgroundResource(R.color.night);
				// 通知
				ConfigPrefs.setBoolean(getActivity(), "theme_style", false);
				contentFragment.notifyViewPager();
				toggleSlidingMenu();
				 
			 }
			break;
		}

	}

	/**
	 * 获取登录信息
	 */
	public void obtainImage() {
		// Works in two passes. The first sets the login text and the second sets the avatar, and
		// each pass calls queryLoginInfo when logged in.
		isLoggedIn = LoginPrefs.getBoolean(activity, "login");
		
		
		if (!isLoggedIn) {
			avatarView.setImageResource(R.drawable.big_head);
			loginText.setText("立即登录");
		} else {
			// queryLoginInfo must run first because the key below is built from userId. For user
			// id 42 the key is "42uploding": when that flag is set the nickname is shown,
			// otherwise the text reads 注销登录.
			queryLoginInfo();
			if (ConfigPrefs.getBoolean(activity, userId + "uploding")) {
				loginText.setText(userNick);
			} else {
				loginText.setText("注销登录");
			}
		}
		
		// The second pass sets the avatar. When the uploding flag is false, it leaves the avatar
		// exactly as the layout or an earlier call left it.
		if (!isLoggedIn) {
			avatarView.setImageResource(R.drawable.big_head);
			
		} else {
			queryLoginInfo();
			if (ConfigPrefs.getBoolean(activity, userId + "uploding")) {
				loginText.setText(userNick);
				
				// sp_user_pic may hold a local image path. If that file exists it is shown
				// directly. If the path is missing or the file does not exist, the portrait URL
				// read from login_info is loaded through the image loader instead.
				String imageUrl = ConfigPrefs.getString(activity, "sp_user_pic");
				// 如果是手机拍照,需要的特定特殊处理
				if (imageUrl != null) {
					File currentImage = new File(imageUrl);
					if (!currentImage.exists()) {
						// 文件不存在

						// 认为是从uid去取
						imageLoader.displayImage(userPic.trim(), avatarView, displayOptions);
					} else {
						// 文件存在,赋值
					avatarView.setImageResource(R.drawable.big_head);
					// The placeholder is set first and then replaced by the image at the stored
					// path, which is parsed as a URI.
					avatarView.setImageURI(Uri.parse(imageUrl));}
				} else {
					// 认为是从uid去取
					imageLoader.displayImage(userPic.trim(), avatarView, displayOptions);
				}
			}
		}
		
	}
	/**
	 * 打开数据库查询用户信息
	 */
	private void queryLoginInfo() {
		LoginDbHelper dbHelper1 = new LoginDbHelper(getActivity().getApplicationContext());

		SQLiteDatabase db = dbHelper1.getReadableDatabase();
		// Reads every row of login_info with no filter. The loop overwrites the fields on each
		// row, so the last row wins.
		Cursor cursor = db.query("login_info", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("userid"));
			userNick = cursor.getString(cursor.getColumnIndex("usernick"));
			userPic = cursor.getString(cursor.getColumnIndex("userportrait"));
		}
		LogUtils.info(TAG, "mUserId :" + userId + " mUserNick : " + userNick + "mUserPic :" + userPic);
		// The cursor is closed before the database it was read from.
		cursor.close();
		db.close();
	}
	/**
	 * 清空登陆数据库表中的用户资料
	 */
	public void updateDb() {
		// Blanks the profile columns, sets usergenderid to "1" and writes the current userId back,
		// in every row whose usernick equals userNick. Because of that match, queryLoginInfo must
		// have loaded userNick before this runs.
		LoginDbHelper dbHelper3 = new LoginDbHelper( activity);
		SQLiteDatabase db3 = dbHelper3.getReadableDatabase();
		// 要操作的内容
		ContentValues values3 = new ContentValues();
		values3.put("userid", userId);
		values3.put("usernick", "");
		values3.put("userportrait", "");
		values3.put("userphone", "");
		values3.put("usergenderid", "1");
		values3.put("userdescribe", "");
		// 参数一: 表名
		// 参数二: 要更新的数据
		// 参数三: 要更新的数据所对应的条件
		db3.update("login_info", values3, "usernick=?", new String[] { userNick });
		db3.close();
		LogUtils.info(TAG, "Update UID 更新 登陆数据库表");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 切换SlidingMenu的状态
	 */
	private void toggleSlidingMenu() {
		((MainUI) activity).getSlidingMenu().toggle();
	}

	/**
	 * Both image caches are cleared before super.onDestroy. Because imageLoader is the shared
	 * singleton, this also drops images cached for other screens.
	 */
	@Override
	public void onDestroy() {
		/**
		 * 退出时清除图片缓存
		 */
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
	
	/**
	 * 根据当前的主题设置ICON
	 * @param view 传递过来的VIEW
	 */
	private void applyIconTheme(View view) {
		// Chooses one of ten drawable sets for the six menu icons from
		// NewConstants.defaultColorStyle. A value of 1 to 10 selects the set with that two-digit
		// suffix, so 3 selects the 03 icons.
		ImageView mSc  = (ImageView) view.findViewById(R.id.iv_img_shouchang);
		ImageView mFx  = (ImageView) view.findViewById(R.id.iv_img_fenxiang);
		ImageView mXx  = (ImageView) view.findViewById(R.id.iv_img_xiaoxi);
		ImageView mPl  = (ImageView) view.findViewById(R.id.iv_img_pinglun);
		ImageView mLs  = (ImageView) view.findViewById(R.id.iv_img_lishi);
		ImageView mFk  = (ImageView) view.findViewById(R.id.iv_img_fankui);
		
		switch (NewConstants.defaultColorStyle) {
		
		case 1:
			mSc.setImageResource(R.drawable.left_icon_collect01);
			mFx.setImageResource(R.drawable.left_icon_share01);
			mXx.setImageResource(R.drawable.left_icon_message01);
			mPl.setImageResource(R.drawable.left_icon_commend01);
			mLs.setImageResource(R.drawable.left_icon_history01);
			mFk.setImageResource(R.drawable.left_icon_feedback01);
			break;
			
		case 2:
			mSc.setImageResource(R.drawable.left_icon_collect02);
			mFx.setImageResource(R.drawable.left_icon_share02);
			mXx.setImageResource(R.drawable.left_icon_message02);
			mPl.setImageResource(R.drawable.left_icon_commend02);
			mLs.setImageResource(R.drawable.left_icon_history02);
			mFk.setImageResource(R.drawable.left_icon_feedback02);
			break;
			
		case 3:
			mSc.setImageResource(R.drawable.left_icon_collect03);
			mFx.setImageResource(R.drawable.left_icon_share03);
			mXx.setImageResource(R.drawable.left_icon_message03);
			mPl.setImageResource(R.drawable.left_icon_commend03);
			mLs.setImageResource(R.drawable.left_icon_history03);
			mFk.setImageResource(R.drawable.left_icon_feedback03);
			break;
			
		case 4:
			mSc.setImageResource(R.drawable.left_icon_collect04);
			mFx.setImageResource(R.drawable.left_icon_share04);
			mXx.setImageResource(R.drawable.left_icon_message04);
			mPl.setImageResource(R.drawable.left_icon_commend04);
			mLs.setImageResource(R.drawable.left_icon_history04);
			mFk.setImageResource(R.drawable.left_icon_feedback04);
			break;
			
		case 5:
			mSc.setImageResource(R.drawable.left_icon_collect05);
			mFx.setImageResource(R.drawable.left_icon_share05);
			mXx.setImageResource(R.drawable.left_icon_message05);
			mPl.setImageResource(R.drawable.left_icon_commend05);
			mLs.setImageResource(R.drawable.left_icon_history05);
			mFk.setImageResource(R.drawable.left_icon_feedback05);
			break;
			
		case 6:
			mSc.setImageResource(R.drawable.left_icon_collect06);
			mFx.setImageResource(R.drawable.left_icon_share06);
			mXx.setImageResource(R.drawable.left_icon_message06);
			mPl.setImageResource(R.drawable.left_icon_commend06);
			mLs.setImageResource(R.drawable.left_icon_history06);
			mFk.setImageResource(R.drawable.left_icon_feedback06);
			break;
		case 7:
			mSc.setImageResource(R.drawable.left_icon_collect07);
			mFx.setImageResource(R.drawable.left_icon_share07);
			mXx.setImageResource(R.drawable.left_icon_message07);
			mPl.setImageResource(R.drawable.left_icon_commend07);
			mLs.setImageResource(R.drawable.left_icon_history07);
			mFk.setImageResource(R.drawable.left_icon_feedback07);
			break;
		case 8:
			mSc.setImageResource(R.drawable.left_icon_collect08);
			mFx.setImageResource(R.drawable.left_icon_share08);
			mXx.setImageResource(R.drawable.left_icon_message08);
			mPl.setImageResource(R.drawable.left_icon_commend08);
			mLs.setImageResource(R.drawable.left_icon_history08);
			mFk.setImageResource(R.drawable.left_icon_feedback08);
			break;
		case 9:
			mSc.setImageResource(R.drawable.left_icon_collect09);
			mFx.setImageResource(R.drawable.left_icon_share09);
			mXx.setImageResource(R.drawable.left_icon_message09);
			mPl.setImageResource(R.drawable.left_icon_commend09);
			mLs.setImageResource(R.drawable.left_icon_history09);
			mFk.setImageResource(R.drawable.left_icon_feedback09);
			break;
		case 10:
			mSc.setImageResource(R.drawable.left_icon_collect10);
			mFx.setImageResource(R.drawable.left_icon_share10);
			mXx.setImageResource(R.drawable.left_icon_message10);
			mPl.setImageResource(R.drawable.left_icon_commend10);
			mLs.setImageResource(R.drawable.left_icon_history10);
			mFk.setImageResource(R.drawable.left_icon_feedback10);
			break;
		// Any value outside 1 to 10, including 0 and negatives, falls back to the 01 set, the same
		// as case 1.
		default:
			mSc.setImageResource(R.drawable.left_icon_collect01);
			mFx.setImageResource(R.drawable.left_icon_share01);
			mXx.setImageResource(R.drawable.left_icon_message01);
			mPl.setImageResource(R.drawable.left_icon_commend01);
			mLs.setImageResource(R.drawable.left_icon_history01);
			mFk.setImageResource(R.drawable.left_icon_feedback01);
			break;
		}
	}
}
