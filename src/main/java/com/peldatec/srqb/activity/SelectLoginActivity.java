/*
 * Signs the user in through a third-party social account. Tapping one of three icons asks the
 * ShareSDK platform for the user's profile, and this activity receives the outcome as its
 * PlatformActionListener. Each callback becomes a Message on a Handler built in onCreate, so
 * handleMessage runs on the main thread. On success it reads the token, user id, nickname, icon
 * and gender from that platform's stored data and sends them to a login endpoint with the login
 * type saved at tap time. The returned uid is stored in the local login_info table, and that table
 * decides whether MainUI opens or the saved authorizations are cleared.
 */
package com.peldatec.srqb.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.MobileLoginWithQQBaen;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

public class SelectLoginActivity extends BaseActivity implements OnClickListener, PlatformActionListener, Handler.Callback{
	private TextView mTv_select_register;
	private TextView mTab_tv_title;
	private TextView mTv_select_login;
	private ImageView mIv_login_qq;
	private ImageView mIv_login_weixin;
	private ImageView mIv_login_weibo;
	/**
	 * Profile values are filled in handleMessage from whichever platform completed and are read
	 * later by the network callback; they stay null until a profile arrives.
	 */
	private String mAccessToken;
	private String mOpenId;
	private String mNickname;
	private String mUid;
	private String mGetUserIcon;
	private String mGetUserGender;
	/**
	 * Codes that the listener callbacks post and handleMessage switches on.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;
	/**
	 * Created in onCreate with this activity as its Callback, so messages are handled on the main
	 * thread; it is null before onCreate runs.
	 */
	private Handler handler;
	private Platform mQq;
	private Platform mWechat;
	private Platform mSinaWeibo;
	private ImageView mTab_iv_menu;
	private ImageView mTab_iv_black;
	private ImageView mTab_iv_query;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, which is why it comes ahead of the layout and even
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_login);
		// The SDK is initialized here, before any tap can reach ShareSDK.getPlatform in onClick.
		ShareSDK.initSDK(this);
		handler = new Handler(this);
		initView();
		initData();
	}

	private void initView() {
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		
		// The shared title bar is reused with only the back arrow visible.
		mTab_tv_title.setText("登录");
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_query.setVisibility(View.GONE);
		
		mTv_select_login = (TextView) findViewById(R.id.tv_select_login);
		mIv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
		mIv_login_weixin = (ImageView) findViewById(R.id.iv_login_weixin);
		mIv_login_weibo = (ImageView) findViewById(R.id.iv_login_weibo);
	}

	private void initData() {
		mTab_iv_black.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One listener, this activity's onClick, serves the register link and the three platform
		// icons, which it tells apart by view id.
		mTv_select_login.setOnClickListener(this);
		mIv_login_qq.setOnClickListener(this);
		mIv_login_weixin.setOnClickListener(this);
		mIv_login_weibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_login:
			// Finishing here keeps this screen off the back stack once the user goes to
			// registration.
			Intent intent =new Intent(getApplicationContext(),RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_login_qq:
			Toast.makeText(getApplicationContext(), "正在跳转QQ登陆...", Toast.LENGTH_SHORT).show();
			// Login type codes sent to the server are QQ "1", Weibo "2" and Weixin "3". They are
			// written before handleMessage can read them, because handleMessage is queued on the
			// same main thread and runs only after this onClick returns. The per-platform
			// "clicked" flags decide which authorizations the failure path removes.
			mQq = ShareSDK.getPlatform(QQ.NAME);
			authorize(mQq);
			//保存qq登陆被点击过的状态
			SharePreferenceUtils.setBoolean(getApplicationContext(), "QQ", true);
			//保存登陆的方式logintype
			SharePreferenceUtils.setString(getApplicationContext(), "logintype","1");
			break;
		case R.id.iv_login_weixin:
			Toast.makeText(getApplicationContext(), "正在跳转微信登陆...", Toast.LENGTH_SHORT).show();
			mWechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(mWechat);
			//保存微信登陆被点击过的状态
			SharePreferenceUtils.setBoolean(getApplicationContext(), "WEIXIN", true);
			//保存登陆的方式logintype
			SharePreferenceUtils.setString(getApplicationContext(), "logintype","3");
			break;
		case R.id.iv_login_weibo:
			Toast.makeText(getApplicationContext(), "正在跳转微博登陆...", Toast.LENGTH_SHORT).show();
			mSinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(mSinaWeibo);
			//保存微博登陆被点击过的状态
			SharePreferenceUtils.setBoolean(getApplicationContext(), "WEIBO", true);
			//保存登陆的方式logintype
			SharePreferenceUtils.setString(getApplicationContext(), "logintype","2");
			break;
		default:
			break;
		}
		
	}
	/**
	 * Attaches this activity as the listener and then requests the user profile. The result comes
	 * back through onComplete, onError or onCancel with action ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is forwarded; any other action is ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// handleMessage uses only the platform name to choose which platform's stored data to
			// read.
			msg.obj = new Object[] { platform.getName(), hashMap };
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only for user-info errors.
		t.printStackTrace();
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this,"授权失败", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			//获取用户资料
			Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
			// The name picks exactly one of the three platforms. If it matches none, the profile
			// fields keep their earlier values, which are null on the first run.
			Object[] objs = (Object[]) msg.obj;
			boolean qqLogin = QQ.NAME.equals(objs[0]);
			boolean weiboLogin = SinaWeibo.NAME.equals(objs[0]);
			boolean weixinLogin = Wechat.NAME.equals(objs[0]);
			//用户资料判断
			if (qqLogin) {
				mQq = ShareSDK.getPlatform(QQ.NAME);
				mAccessToken = mQq.getDb().getToken();
				mOpenId = mQq.getDb().getUserId();
				mNickname = mQq.getDb().get("nickname");
				mGetUserIcon = mQq.getDb().getUserIcon();
				mGetUserGender = mQq.getDb().getUserGender();
			}
			if (weiboLogin) {
				mSinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				mAccessToken = mSinaWeibo.getDb().getToken();
				mOpenId = mSinaWeibo.getDb().getUserId();
				mNickname = mSinaWeibo.getDb().get("nickname");
				mGetUserIcon = mSinaWeibo.getDb().getUserIcon();
				mGetUserGender = mSinaWeibo.getDb().getUserGender();
			}
			if (weixinLogin) {
				mWechat = ShareSDK.getPlatform(Wechat.NAME);
				mAccessToken = mWechat.getDb().getToken();
				mOpenId = mWechat.getDb().getUserId();
				mNickname = mWechat.getDb().get("nickname");
				mGetUserIcon = mWechat.getDb().getUserIcon();
				mGetUserGender = mWechat.getDb().getUserGender();
			}
			System.out.println(mOpenId+"========openId==========");
			System.out.println(mNickname+"========nickname==========");
			System.out.println(mGetUserIcon+"========mGetUserIcon==========");
			System.out.println(mGetUserGender+"========mGetUserGender==========");
			//网络连接进行三方登陆
			String sex = "2";
			// Gender maps "f" to "1", and anything else, including "m" or null, to "2".
			if ("f".equals(mGetUserGender)) {
				sex = "1";
			}
			// The type was saved by onClick when the icon was tapped, so it names the platform
			// that was tapped.
			String logintype =SharePreferenceUtils.getString(getApplicationContext(), "logintype");
			System.out.println(logintype+"======logintype=====");
			HttpUtils utils = new HttpUtils();
			String url = "http://api.example/Api/Members/MobileLoginWithQQ?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			// All values go out as query parameters on a GET request.
			params.addQueryStringParameter("openid", mOpenId);
			params.addQueryStringParameter("nick", mNickname);
			params.addQueryStringParameter("head", mGetUserIcon);
			params.addQueryStringParameter("sex",sex);
			params.addQueryStringParameter("logintype", logintype);
			utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String msg) {
					System.out.println("网络访问失败");
				}

				@Override
				public void onSuccess(
						ResponseInfo<String> responseInfo) {
					System.out.println("网络访问成功");
					String result = responseInfo.result;
					System.out.println(result+"==========三方登陆");
					Gson gson = new Gson();
					// The response's msg field is treated as the server-side uid.
					MobileLoginWithQQBaen mobileLoginWithQQBaen = gson.fromJson(result, MobileLoginWithQQBaen.class);
					String uid = mobileLoginWithQQBaen.msg;
					System.out.println(uid+"=======登录的uid========");
					//保存登陆状态
					LoginDBOpenHelper helper = new LoginDBOpenHelper(getApplicationContext());
					SQLiteDatabase db1 = helper.getReadableDatabase();
					// Clearing every row first keeps at most one uid row in the table.
					db1.delete("login_info", null, null);
					
					SQLiteDatabase db = helper.getWritableDatabase();
					ContentValues values = new ContentValues();
					//第一列
					String text ="uid";
					values.put("text", text);
					//第二列
					values.put("uid", uid);
					// The row is keyed by the literal "uid" in the text column. If msg was null, a
					// null uid is stored here.
					db.insert("login_info", null, values);
					
					SQLiteDatabase db2 = helper.getReadableDatabase();
					String[] columns = {"text","uid"};
					//查询条件
					String selection = "text=?";
					String[] selectionArgs = {"uid"};
					// The uid is read back from the database instead of the local variable, so the
					// stored row decides success.
					Cursor cursor = db2.query("login_info", columns, selection, selectionArgs, null, null, null); 
					while (cursor.moveToNext()) {
						// Index 1 is the "uid" column because of the order in columns; with a
						// single row, the loop leaves that row's value.
						mUid = cursor.getString(1);
					}
					//关闭数据库
					db.close();
					db1.close();
					db2.close();
					System.out.println(mUid+"=======muid====");
					// A non-null stored uid means success. For example, a response whose msg is
					// absent stores null, the query returns null, and control takes the failure
					// branch.
					if (mUid != null) {
						//保存登陆的状态,保存来源LOGINWAY = disanfang
						SharePreferenceUtils.setBoolean(getApplicationContext(), "login", true);
						SharePreferenceUtils.setString(getApplicationContext(), "LOGINWAY", "disanfang");
						// The upload flag is set to true only when the platform supplied a
						// non-empty icon URL.
						if (mGetUserIcon.isEmpty()) {
							//true正在上传
							PreferenceUtils.setBoolean(getApplicationContext(), "uploding", false);
						}else{
							PreferenceUtils.setBoolean(getApplicationContext(), "uploding", true);
						}
						//使用intent跳转到MainUI
						Intent intent = new Intent(getApplicationContext(), MainUI.class);
						startActivity(intent);
						finish();
					}else{
						//吐丝登录失败
						ToastUtil.showShort(getBaseContext(), "登陆失败哦~~");
						//清除三方授权
						boolean qqBoolean = SharePreferenceUtils.getBoolean(getApplicationContext(), "QQ");
						boolean weweiboBoolean = SharePreferenceUtils.getBoolean(getApplicationContext(), "WEIBO");
						boolean weixinBoolean = SharePreferenceUtils.getBoolean(getApplicationContext(), "WEIXIN");
						if (qqBoolean) {
							Platform mQq = ShareSDK.getPlatform(QQ.NAME);
							if (mQq.isValid()) {
								mQq.removeAccount();
								//保存qq登陆没被点击的状态
								SharePreferenceUtils.setBoolean(getApplicationContext(), "QQ", false);
								//保存登陆的状态
								SharePreferenceUtils.setBoolean(getApplicationContext(), "login", false);
							}
						}
						if (weweiboBoolean) {
							Platform mSinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
							if (mSinaWeibo.isValid()) {
								mSinaWeibo.removeAccount();
								//保存微博登陆没被点击的状态
								SharePreferenceUtils.setBoolean(getApplicationContext(), "WEIBO", false);
								//保存登陆的状态
								SharePreferenceUtils.setBoolean(getApplicationContext(), "login", false);
							}
						}
						if (weixinBoolean) {
							Platform mWechat = ShareSDK.getPlatform(Wechat.NAME);
							if (mWechat.isValid()) {
								mWechat.removeAccount();
								//保存微信登陆没被点击的状态
								SharePreferenceUtils.setBoolean(getApplicationContext(), "WEIXIN", false);
								//保存登陆的状态
								SharePreferenceUtils.setBoolean(getApplicationContext(), "login", false);
							}
						}
						
					}
				}
			});
		}
			break;
		}
		// Returning false lets Handler also run its own handleMessage.
		return false;
	}
	

}
