/*
 * Builds the sliding side menu shown inside MainUI. initView inflates the layout, starts ShareSDK
 * and, for a logged-in user, fetches the avatar; initData then routes every entry to this
 * fragment's onClick and sets the login label and the day/night icon from saved preferences.
 * onClick closes the menu through ColseMenu and opens the matching activity, or handles logout and
 * theme switching. Login state lives in SharePreferenceUtils under "login", "LOGINWAY" and the
 * per-platform flags "QQ", "WEIBO" and "WEIXIN". The theme lives in PreferenceUtils under "theme",
 * where true means night, and both logout and theme switching restart an activity so the new state
 * is read afresh.
 */
package com.peldatec.srqb.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldatec.srqb.R;
import com.peldatec.srqb.activity.AccountManagementActivity;
import com.peldatec.srqb.activity.FankuiActivity;
import com.peldatec.srqb.activity.FenxiangActivity;
import com.peldatec.srqb.activity.LishiActivity;
import com.peldatec.srqb.activity.MainUI;
import com.peldatec.srqb.activity.PinglunActivity;
import com.peldatec.srqb.activity.SelectLoginActivity;
import com.peldatec.srqb.activity.SettingActivity;
import com.peldatec.srqb.activity.ShoucangActivity;
import com.peldatec.srqb.activity.XiaoxiActivity;
import com.peldatec.srqb.activity.XiazaiActivity;
import com.peldatec.srqb.bean.GetUserInfoBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.peldatec.srqb.view.RoundedImageView;
import com.peldatec.srqb.view.SkinSettingManager;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 侧滑菜单Fragment
 */
public class LeftFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout mRl_shoucang;
	private RelativeLayout mRl_xiaoxi;
	private RelativeLayout mTv_setting;
	private TextView mTv_login;
	private RelativeLayout mRl_fankui;
	private ImageView mIv_night;
	private TextView mTv_dayandnight;
	/**
	 * Copy of the "login" flag taken once in initData; the tv_login branch of onClick uses this
	 * cached value, while the avatar branch reads the preference again on every tap.
	 */
	private boolean mIsLogin;
	private RoundedImageView mIv_touxiang;
	private RelativeLayout mRl_fenxiang;
	private RelativeLayout mRl_pinglun;
	private BitmapUtils mBitmapUtils;
	/**
	 * User id read from the login_info table in obtainImage and sent as the "uid" query parameter;
	 * it stays null when no row matches.
	 */
	private String mUid;
	private RelativeLayout mRl_xiazai;
	private RelativeLayout mRl_lishi;
	private ImageView mIv_day;
	/**
	 * Theme resource id returned by SkinSettingManager.toggleSkins and handed to setTheme before
	 * the activity is restarted.
	 */
	private int themes;
	
	@Override
	protected View initView() {
		View view = View.inflate(mActivity, R.layout.activity_menu, null);
		// ShareSDK is initialised here, before any click can reach the ShareSDK.getPlatform
		// lookups in the logout handler.
		ShareSDK.initSDK(getActivity());
		// Starts the avatar request; its response handler writes into mIv_touxiang through
		// mBitmapUtils, and both of those are assigned further down in this method.
		obtainImage();
		mRl_shoucang = (RelativeLayout) view.findViewById(R.id.rl_shoucang);
		mRl_fenxiang = (RelativeLayout) view.findViewById(R.id.rl_fenxiang);
		mRl_xiaoxi = (RelativeLayout) view.findViewById(R.id.rl_xiaoxi);
		mRl_pinglun = (RelativeLayout) view.findViewById(R.id.rl_pinglun);
		mRl_xiazai = (RelativeLayout) view.findViewById(R.id.rl_xiazai);
		mRl_lishi = (RelativeLayout) view.findViewById(R.id.rl_lishi);
		mRl_fankui = (RelativeLayout) view.findViewById(R.id.rl_fankui);
		mTv_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		mIv_night = (ImageView) view.findViewById(R.id.iv_night);
		mIv_day = (ImageView) view.findViewById(R.id.iv_day);

		mTv_dayandnight = (TextView) view.findViewById(R.id.tv_dayandnight);
		// Placeholder label; initData replaces it according to the saved "theme" flag.
		mTv_dayandnight.setText("白天模式");
		mTv_login = (TextView) view.findViewById(R.id.tv_login);
		mIv_touxiang = (RoundedImageView) view
				.findViewById(R.id.ib_touxiang);
		mBitmapUtils = new BitmapUtils(getActivity());
		
		return view;
	}

	@Override
	protected void initData() {
		mRl_shoucang.setOnClickListener(this);
		mRl_fenxiang.setOnClickListener(this);
		mRl_xiaoxi.setOnClickListener(this);
		mRl_pinglun.setOnClickListener(this);
		mRl_xiazai.setOnClickListener(this);
		mRl_lishi.setOnClickListener(this);
		mRl_fankui.setOnClickListener(this);
		mTv_setting.setOnClickListener(this);
		mTv_login.setOnClickListener(this);
		mIv_night.setOnClickListener(this);
		mIv_day.setOnClickListener(this);
		mIv_touxiang.setOnClickListener(this);

		// The label names the action a tap will take: 立即登录 when logged out, 注销登录 when logged in.
		mIsLogin = SharePreferenceUtils.getBoolean(mActivity, "login");
		if (!mIsLogin) {
			mTv_login.setText("立即登录");
		} else {
			mTv_login.setText("注销登录");
		}
		
		
		boolean isNightTheme = PreferenceUtils.getBoolean(getActivity(),
				"theme");
		// In day mode only the night icon is visible, so the icon a user sees is always the switch
		// to the other theme.
		if (!isNightTheme) {// 说明是白天模式
			mIv_night.setVisibility(View.VISIBLE);
			mIv_day.setVisibility(View.GONE);
			mTv_dayandnight.setText("白天模式");
			
			
		} else {
			mIv_night.setVisibility(View.GONE);
			mIv_day.setVisibility(View.VISIBLE);
			mTv_dayandnight.setText("夜间模式");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logged-out users go to SelectLoginActivity and logged-in users go to
		// AccountManagementActivity; the menu is closed first in both cases.
		case R.id.ib_touxiang:
			boolean isLogin = SharePreferenceUtils.getBoolean(mActivity,
					"login");
			if (!isLogin) {
				ColseMenu();
				Intent intent = new Intent(mActivity, SelectLoginActivity.class);
				startActivity(intent);
			} else {
				ColseMenu();
				Intent intent = new Intent(mActivity, AccountManagementActivity.class);
				startActivity(intent);
				
			}
			
			break;
		case R.id.tv_login:
			if (mIsLogin) {
				ColseMenu();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("注销登陆");
				builder.setMessage("退注销登陆后您将无法订制新闻了,您还要注销登陆吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Phone login is identified by LOGINWAY equal to "shouji";
								// clearing "login" is enough for this kind of login, and MainUI is
								// restarted so the menu is rebuilt with the logged-out label.
								if (SharePreferenceUtils.getString(mActivity, "LOGINWAY").equals("shouji")) {
									SharePreferenceUtils.setBoolean(
											getActivity(), "login", false);
									ToastUtil.showShort(mActivity, "手机登录注销成功");
									Intent intent = new Intent(mActivity,MainUI.class);
									startActivity(intent);
									mActivity.finish();
								}
								// Each third-party flag is checked separately, and a platform is
								// cleared only when ShareSDK still holds a valid authorization for
								// it; removeAccount drops that authorization before the local
								// flags are reset.
								boolean qqLogin = SharePreferenceUtils.getBoolean(getActivity(), "QQ");
								boolean weiboLogin = SharePreferenceUtils.getBoolean(getActivity(), "WEIBO");
								boolean weixinLogin = SharePreferenceUtils.getBoolean(getActivity(), "WEIXIN");
								if (qqLogin) {
									Platform mQq = ShareSDK.getPlatform(QQ.NAME);
									if (mQq.isValid()) {
										mQq.removeAccount();
										SharePreferenceUtils.setBoolean(getActivity(), "QQ", false);
										SharePreferenceUtils.setBoolean(
												getActivity(), "login", false);
										System.out.println("======qq========");
										Intent intent = new Intent(mActivity,MainUI.class);
										startActivity(intent);
										mActivity.finish();
										ToastUtil.showShort(mActivity, "QQ登录注销成功");
									}
								}
								if (weiboLogin) {
									Platform mSinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
									if (mSinaWeibo.isValid()) {
										mSinaWeibo.removeAccount();
										SharePreferenceUtils.setBoolean(getActivity(), "WEIBO", false);
										SharePreferenceUtils.setBoolean(
												getActivity(), "login", false);
										System.out.println("======weibo========");
										Intent intent = new Intent(mActivity,MainUI.class);
										startActivity(intent);
										mActivity.finish();
										ToastUtil.showShort(mActivity, "微博登录注销成功");
									}
								}
								if (weixinLogin) {
									Platform mWechat = ShareSDK.getPlatform(Wechat.NAME);
									if (mWechat.isValid()) {
										mWechat.removeAccount();
										SharePreferenceUtils.setBoolean(getActivity() ,"WEIXIN", false);
										SharePreferenceUtils.setBoolean(
												getActivity(), "login", false);
										System.out.println("======weixin========");
										Intent intent = new Intent(mActivity,MainUI.class);
										startActivity(intent);
										mActivity.finish();
										ToastUtil.showShort(mActivity, "微信登录注销成功");
									}
								}
								
							}
						});
				// Cancelling only closes the dialog, so all login flags stay unchanged.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				Dialog noticeDialog = builder.create();
				noticeDialog.show();
			} else {
				ColseMenu();
				Intent intent = new Intent(mActivity, SelectLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_shoucang:
			ColseMenu();
			Intent intent2 = new Intent(mActivity, ShoucangActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_fenxiang:
			ColseMenu();
			Intent intent7 = new Intent(mActivity, FenxiangActivity.class);
			startActivity(intent7);
			break;
		case R.id.rl_xiaoxi:
			ColseMenu();
			Intent intent3 = new Intent(mActivity, XiaoxiActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_pinglun:
			ColseMenu();
			Intent intent4 = new Intent(mActivity, PinglunActivity.class);
			startActivity(intent4);
			break;
		case R.id.rl_xiazai:
			ColseMenu();
			Intent intent8 = new Intent(mActivity, XiazaiActivity.class);
			startActivity(intent8);
			break;
		case R.id.rl_lishi:
			ColseMenu();
			Intent intent9 = new Intent(mActivity, LishiActivity.class);
			startActivity(intent9);
			break;
		case R.id.rl_fankui:
			ColseMenu();
			Intent intent5 = new Intent(mActivity, FankuiActivity.class);
			startActivity(intent5);
			break;
			// 跳转到设置
		case R.id.rl_setting:
			ColseMenu();
			Intent intent6 = new Intent(mActivity, SettingActivity.class);
			startActivity(intent6);

			break;
		// Tapping the night icon selects night mode. The saved flag guards toggleSkins, so the
		// skin is switched only while "theme" is still false and a repeated tap cannot flip it
		// back to day.
		case R.id.iv_night:
			mIv_night.setVisibility(View.GONE);
			mIv_day.setVisibility(View.VISIBLE);
			mTv_dayandnight.setText("夜间模式");
			boolean isNightTheme = PreferenceUtils.getBoolean(getActivity(), "theme");
			if (!isNightTheme){
				// 获取主题皮肤编号
				themes = new SkinSettingManager(getActivity()).toggleSkins();
				getActivity().setTheme(themes);
				View.inflate(mActivity, R.layout.activity_menu, null);
				// 把当前主题是夜间保存在sp
				PreferenceUtils.setBoolean(getActivity(), "theme", true);
				}
			// 重新加载布局
			Intent intent10 = getActivity().getIntent();
			// Finishing the host activity and starting it again with its own intent recreates
			// every view under the new theme; this restart happens even when the guard skipped the
			// switch.
			mActivity.finish();
			startActivity(intent10);

			break;
		case R.id.iv_day:
			mIv_night.setVisibility(View.VISIBLE);
			mIv_day.setVisibility(View.GONE);
			mTv_dayandnight.setText("白天模式");
			boolean isNightTheme1 = PreferenceUtils.getBoolean(getActivity(), "theme");
			// Mirror of the night branch: toggleSkins runs only while "theme" is true, and then
			// the flag is stored as false.
			if (isNightTheme1) {// 说明当前主题是夜间
				// 获取主题皮肤编号
				themes = new SkinSettingManager(getActivity()).toggleSkins();
				getActivity().setTheme(themes);
				View.inflate(mActivity, R.layout.activity_menu, null);
				PreferenceUtils.setBoolean(getActivity(), "theme", false);

			}
			// 重新加载布局
					Intent intent11 = getActivity().getIntent();
					// Same restart as the night branch, so the day theme is applied to freshly
					// created views.
					mActivity.finish();
					startActivity(intent11);

			break;
		default:
			break;
		}

	}

	private void obtainImage() {
		boolean isLogin = SharePreferenceUtils.getBoolean(mActivity, "login");
		if (isLogin) {
			// The avatar is fetched only when both "login" and the "uploding" preference are true;
			// otherwise the layout's default image stays.
			boolean isUploading = PreferenceUtils.getBoolean(mActivity, "uploding");
			if (isUploading) {
				//访问数据库,拿出uid
				LoginDBOpenHelper helper = new LoginDBOpenHelper(getActivity());
				SQLiteDatabase db = helper.getReadableDatabase();
				
				Cursor cursor = db.query("login_info", new String[]{"text","uid"}, "text=?", new String[]{"uid"}, null, null, null);
				// Every row whose text is "uid" overwrites mUid, so the last matching row wins.
				while (cursor.moveToNext()) {
					mUid = cursor.getString(1);
				}
				db.close();
				HttpUtils utils = new HttpUtils();
				String url = "http://api.newsapp.example/Api/Members/GetUserNickNHeadNSign?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("uid", mUid);

				// xUtils sends the request asynchronously; a failure is only printed, so the
				// avatar simply stays unchanged.
				utils.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						System.out.println("网络访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("网络访问成功");
						String result = responseInfo.result;

						Gson gson = new Gson();
						GetUserInfoBean getUserInfoBean = gson.fromJson(result, GetUserInfoBean.class);
						//取出头像地址并显示
						List<GetUserInfoBean.Rows.Table> table = getUserInfoBean.rows.Table;
						// Every row is displayed into the same image view, so the last row's Image
						// is the one left showing; an empty Table leaves the view as it was.
						for (int i = 0; i < table.size(); i++) {
							String userImage = table.get(i).Image;
							mBitmapUtils.display(mIv_touxiang, userImage);
						}
					}

				});
			}
		}
	}
	
	private void ColseMenu() {
		// The host activity must be MainUI, because the cast is unchecked; toggle is used here
		// only from taps made while the menu is open, so its effect is to close it.
		SlidingMenu slidingMenu = ((MainUI)mActivity).getSlidingMenu();
		slidingMenu.toggle();  // 切换状态,如果当前是打开，切换之后就是关闭; 如果当前是关闭,切换之后就是打开;
	}
}
