/*
 * Lets the user choose how to log in: the phone option opens RegisterActivity, and the QQ, WeChat
 * and Weibo icons start a ShareSDK user-info request. The platform listener methods touch no
 * views; they post MSG_* codes to a Handler made in onCreate. Its handleMessage then shows toasts,
 * reads the token and profile from the chosen platform's stored data, and calls loginToServer. On
 * a click, loginType picks which platform handleMessage reads, and the logintype preference saved
 * on that click is the value loginToServer sends. The server request carries the profile, device
 * details and the locally stored userid as JSON, with a Bearer token.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SelectLoginActivity extends BaseActivity implements Handler.Callback,  
OnClickListener,PlatformActionListener{
	protected static final String TAG = "SelectLoginActivity";
	private static final int MSG_CANCEL = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_COMPLETE = 3;
	/**
	 * The TYPE values match the logintype strings saved on click: WeChat 1 and "1", QQ 2 and "2",
	 * Weibo 3 and "3".
	 */
	private static final int TYPE_WECHAT = 1;
	private static final int TYPE_QQ = 2;
	private static final int TYPE_WEIBO = 3;
	private Handler handler;
	private String newsTag;
	private TextView titleView,selectLoginView;
	private ImageView menuImage,backImage,queryImage,logoImage;
	private ImageView qqButton ,weixinButton,weiboButton;
	/**
	 * Starts at 0, which matches no TYPE, so until a platform icon is clicked handleMessage fills
	 * in no profile fields.
	 */
	private int loginType;
	private LoginDbHelper userDbHelper;
	private String userId;
	/**
	 * Token issued by the third-party platform, separate from the "token" preference that
	 * loginToServer puts in the Authorization header.
	 */
	private String token;
	private String openId;
	private String unionId;
	private String nickname;
	private String portrait;
	private String gender;
	private String versionName;
	private TextView secondaryTextView;
	private String reservedValue;
	//第三方授权
	private Platform wechatPlatform,qqPlatform,weiboPlatform;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_login);
		// Initialised before any click can call ShareSDK.getPlatform.
		ShareSDK.initSDK(this);   //初始化ShareSDK
		// Built with this activity as its callback, so posted messages arrive in handleMessage on
		// the thread running onCreate.
		handler = new Handler(this);
		initViews();
		initData();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tab_tv_title);
		menuImage = (ImageView) findViewById(R.id.tab_iv_menu);
		backImage = (ImageView) findViewById(R.id.tab_iv_black);
		queryImage = (ImageView) findViewById(R.id.tab_iv_query);
		titleView.setText("登录");
		menuImage.setVisibility(View.GONE);
		backImage.setVisibility(View.VISIBLE);
		queryImage.setVisibility(View.GONE);
		selectLoginView = (TextView) findViewById(R.id.tv_select_login);
		qqButton = (ImageView) findViewById(R.id.iv_login_qq);
		weixinButton = (ImageView) findViewById(R.id.iv_login_weixin);
		weiboButton = (ImageView) findViewById(R.id.iv_login_weibo);
		logoImage = (ImageView) findViewById(R.id.im_login_image);
		logoImage.setImageResource(R.drawable.ic_launcher);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		userDbHelper = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase database = userDbHelper.getReadableDatabase();
		// Same lookup as RegisterActivity: only the first row's userid is kept, and it stays null
		// if there is no row.
		Cursor cursor = database.query("login_info",null,null,null,null,null,null);	
		/**查询数据库**/
		if(cursor.moveToNext()){
		      userId = cursor.getString(cursor.getColumnIndex("userid"));
		}
		database.close();
		cursor.close();
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});//退出
		selectLoginView.setOnClickListener(this);   //手机登录
		qqButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		/**读取intent传入的newsTag**/
		Intent intent = getIntent();
		// Null when the starting intent carries no newsTag extra.
		newsTag = intent.getStringExtra("newsTag");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_select_login:
			startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			// Finishing here means back from RegisterActivity does not return to this screen.
			finish();
			overridePendingTransition(R.anim.push_left_inalp, R.anim.push_left_out);
			break;
		case R.id.iv_login_qq:   //授权
			Toast.makeText(getApplicationContext(), "正在跳转QQ登录...", Toast.LENGTH_SHORT).show();
			qqPlatform = ShareSDK.getPlatform(QQ.NAME);
			authorize(qqPlatform);
			// The QQ flag is saved as true before authorization is known; handleMessage clears it
			// on cancel or error.
			LoginPrefs.setBoolean(getApplicationContext(), "QQ", true); //登录状态保存
			loginType = TYPE_QQ;
			LoginPrefs.setString(getApplicationContext(), "logintype", "2");
			break;
		case R.id.iv_login_weixin:
			Toast.makeText(getApplicationContext(), "正在跳转微信登录...", Toast.LENGTH_SHORT).show();
			wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechatPlatform);
			// For WeChat, the WEIXIN flag is set only in handleMessage once authorization
			// completes, not here.
			LoginPrefs.setString(getApplicationContext(), "logintype", "1");
			loginType = TYPE_WECHAT;
			break;
		case R.id.iv_login_weibo:
			Toast.makeText(getApplicationContext(), "正在跳转微博登录...", Toast.LENGTH_SHORT).show();
			weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(weiboPlatform);
			loginType =TYPE_WEIBO;
			LoginPrefs.setBoolean(getApplicationContext(), "WEIBO", true);//登录状态保存
			LoginPrefs.setString(getApplicationContext(), "logintype", "3");
			break;
		}
	}
	/**
	 * 三方授权
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		// The three listener methods below react only when the action is ACTION_USER_INFOR.
		plat.showUser(null);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_CANCEL);
		}
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_COMPLETE;
			// Packs the platform name and result map into one Object array so a single message
			// carries both.
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}

	}
	@Override
	public void onError(Platform platform, int action, Throwable error) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_ERROR);
		}
		// The stack trace is printed for every action, even those that post no message.
		error.printStackTrace();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_COMPLETE: {
				Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
				// Separate ifs, but loginType holds one value, so at most one block runs; each
				// reads a fresh platform instance's stored data.
				if(loginType ==TYPE_QQ){
					qqPlatform = ShareSDK.getPlatform(QQ.NAME);
					token = qqPlatform.getDb().getToken();
					openId = qqPlatform.getDb().getUserId();
					nickname = qqPlatform.getDb().get("nickname");
					portrait = qqPlatform.getDb().getUserIcon();
					gender = qqPlatform.getDb().getUserGender();
					unionId = qqPlatform.getDb().get("unionid");
					LoginPrefs.setBoolean(getApplicationContext(), "QQ", true);
					LogUtils.i(TAG,"mQq"+openId);
				}
				if(loginType ==TYPE_WEIBO){
					weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
					token = weiboPlatform.getDb().getToken();
					openId = weiboPlatform.getDb().getUserId();
					nickname = weiboPlatform.getDb().get("nickname");
					portrait = weiboPlatform.getDb().getUserIcon();
					gender = weiboPlatform.getDb().getUserGender();
					unionId = weiboPlatform.getDb().get("unionid");
					LoginPrefs.setBoolean(getApplicationContext(), "WEIBO", true);//登录状态保存
					LogUtils.i(TAG,"mSinaWeibo"+openId);
				}
				if(loginType ==TYPE_WECHAT){
					wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
					token = wechatPlatform.getDb().getToken();
					openId = wechatPlatform.getDb().getUserId();
					nickname = wechatPlatform.getDb().get("nickname");
					portrait = wechatPlatform.getDb().getUserIcon();
					gender = wechatPlatform.getDb().getUserGender();
					unionId = wechatPlatform.getDb().get("unionid");
					LoginPrefs.setBoolean(getApplicationContext(), "WEIXIN", true);
					LogUtils.i(TAG,"mWechat"+openId);
				}
				// Runs after the blocks even when none matched, so the fields from any earlier
				// attempt (null at first) are sent.
				loginToServer();
				break;
			}
			case MSG_CANCEL: {
				Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
				// Cancelling clears all three platform flags, not just the one that was tried.
				LoginPrefs.setBoolean(getApplicationContext(), "QQ", false);
				LoginPrefs.setBoolean(getApplicationContext(),"WEIXIN",false);
				LoginPrefs.setBoolean(getApplicationContext(), "WEIBO", false);
				break;
			}
			case MSG_ERROR: {
				LoginPrefs.setBoolean(getApplicationContext(), "QQ", false);
				LoginPrefs.setBoolean(getApplicationContext(),"WEIXIN",false);
				LoginPrefs.setBoolean(getApplicationContext(), "WEIBO", false);
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		return false;
	}
	/**
	 * 以第三方方式登录
	 */
	final void loginToServer(){
		String skyType;
		// Calling equals on the literal works when gender is null. Trace: "f" gives 2, "m" gives
		// 1, and null or anything else gives 0.
		if("f".equals(gender)){
			skyType = "2";
		}else if("m".equals(gender)){
			skyType = "1";
		}else{
			skyType = "0";
		}
		// The value saved on the last platform click, for example "2" after tapping QQ.
		String mLogintype = LoginPrefs.getString(getApplicationContext(), "logintype");
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			 // Writes the field, so if the lookup fails it keeps its previous value, which is null
			 // on the first call.
			 versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//上传手机系统信息
		TelephonyManager manager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String phoneDevId = manager.getDeviceId();
		String deviceModel = android.os.Build.MODEL; 
		String deviceSystem = android.os.Build.VERSION.RELEASE; 
		String accessToken = ConfigPrefs.getString(getApplicationContext(), "token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization", "Bearer "+accessToken);
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("userid", userId);
		params.put("appid", "YOUR_APP_ID");
		params.put("openid", openId);
		params.put("nickname",nickname);
		params.put("portrait", portrait);
		params.put("unionid", unionId);
		params.put("gender",skyType);
		params.put("version", versionName);
		params.put("deviceid", phoneDevId);
		params.put("typeno", "1");
		params.put("devicemodel", deviceModel);
		params.put("devicesystem", deviceSystem);
		params.put("logintype", mLogintype);
		LogUtils.i(TAG,userId+"---YOUR_APP_ID---"+openId+"---"+nickname);
		LogUtils.i(TAG,portrait+"---"+skyType+"---"+openId+"---"+versionName);
		LogUtils.i(TAG,phoneDevId+"---"+deviceModel+"---"+deviceSystem+"---"+mLogintype);
		
		JSONObject jsonObject = new  JSONObject(params);
		try {
			requestParams.setBodyEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Asynchronous POST; OauthLoginCallback receives this activity to handle the reply.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.api.service.example/api/app/oauthlogin", requestParams, new OauthLoginCallback(this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 处理手机键盘上的返回按钮
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}
}
