/*
 * Splash screen that holds its layout for 1.5 s while it checks permissions and reports an app-run
 * event. A 1-to-1 alpha animation acts as the timer; when it ends, first-time users go to GuideUI
 * and others go to MainUI with any push_newsid extra. On API 23 and above, missing permissions are
 * requested through PermissionsActivity, and init waits for its result. init reads the stored
 * login row, gathers version and device details and posts them to the apprun endpoint, handing the
 * response to AppRunCallback.
 */
package com.jallatix.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.peldatec.srqb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.base.PermissionsActivity;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.PermissionChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WelcomeUI extends BaseActivity {
	String userId;
	String userNick;
	
	private static final String LOG_TAG = WelcomeUI.class.getSimpleName();
    private View rootView;
    private static final long splashDelayMillis = 1500;
    private String cachedValue;
    private int launchState = 0; 
    
	private PermissionChecker permissionUtil;
	
    private static final int permissionRequestCode = 0;
    /**
     * READ_PHONE_STATE is needed for the getDeviceId call in checkAppRun.
     */
    static final String[] REQUIRED_PERMISSIONS = new String[] {
    	Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE, 
		Manifest.permission.READ_EXTERNAL_STORAGE
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_ui);
		
		rootView = (View) findViewById(R.id.welcome_root);
        // Alpha goes from 1 to 1, so nothing visibly changes; only the 1500 ms duration matters,
        // which triggers onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1f);
        alphaAnimation.setDuration(splashDelayMillis);
        alphaAnimation.setAnimationListener(new SplashAnimationListener());
        rootView.startAnimation(alphaAnimation);
		
		permissionUtil = new PermissionChecker(this);
        // Runtime permission checks apply only from API 23. Older versions grant permissions at
        // install and go straight to init.
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionUtil.lacksPermissions(REQUIRED_PERMISSIONS)) {
				PermissionsActivity.startActivityForResult(this, permissionRequestCode, REQUIRED_PERMISSIONS);
            } else {
            	init();
            }
        } else {
        	init();
        }
	}
	
	public void init() {
		// report app run
        checkAppRun();
		// init db
		new LoginDbHelper(this).getWritableDatabase();
	}
	private class SplashAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The flag defaults to true, so on a fresh install the guide is shown; nothing here
            // sets it to false.
            if (LoginPrefs.getBoolean(WelcomeUI.this,"is_first", true)) {
                Intent intent = new Intent(WelcomeUI.this, GuideUI.class);
                startActivity(intent);
                finish();
            } else {
            	// go to main Activity
					Intent intentReceived = getIntent();
	        		String pushedNewsId = intentReceived.getStringExtra("push_newsid"); //获取自定义key值
	        		Intent intent = new Intent(WelcomeUI.this, MainUI.class);
	        		// The push news id is forwarded only when non-empty, so MainUI sees no extra
	        		// for a normal launch.
	        		if(!TextUtils.isEmpty(pushedNewsId)){
	        			intent.putExtra("push_newsid", pushedNewsId);
	        		}
	                startActivity(intent);
	        		finish();
	        		
            }
        }

    }
	
	final void checkAppRun(){
		LoginDbHelper dbHelper = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("login_info", null, null, null, null, null, null);
		// The last row's values win. If there are no rows, userId and userNick stay null.
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("userid"));
			userNick = cursor.getString(cursor.getColumnIndex("usernick"));
		}
		LogUtils.i(LOG_TAG, "mUserId :"+ userId);
		cursor.close();
		db.close();
		
		// get app version
		PackageManager pm = this.getPackageManager();
		// These defaults, 0 and "", are what gets reported if the package lookup fails.
		int versionCode = 0;
		String versionName = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			LogUtils.i(LOG_TAG,
					"versionCode :" + versionCode + "----" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LogUtils.i(LOG_TAG, "versionCode :" + versionCode + "versionName:"
				+ versionName);

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// This needs READ_PHONE_STATE, which the permission flow above obtains before init runs on
		// API 23 and above.
		String phoneDevId = tm.getDeviceId();
		LogUtils.i(LOG_TAG, "phoneDevId =" + phoneDevId);

		// 手机型号
		String phoneModel = android.os.Build.MODEL;
		// 系统版本
		String systemVer = android.os.Build.VERSION.RELEASE;
		
		LogUtils.i(LOG_TAG, "手机型号 ："+ android.os.Build.MODEL + "系统版本：" + android.os.Build.VERSION.RELEASE);
		
		String mToken = ConfigPrefs.getString(WelcomeUI.this,
				"token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("version", versionName);
		map.put("deviceid", phoneDevId);
		map.put("typeno", "1");
		map.put("devicemodel", phoneModel);
		map.put("devicesystem", systemVer);

		JSONObject obj = new JSONObject(map);
		try {
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.addHeader("Authorization", "Bearer " + mToken);
		// Only whether a token exists is logged; its value is masked as "***".
		LogUtils.i(LOG_TAG, "令牌：" + (mToken == null ? null : "***"));

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.api.example/api/app/apprun", params,
				new AppRunCallback(WelcomeUI.this, dbHelper));
	}

	@Override
	protected void onResume() {

		super.onResume();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 for this request means permissions were refused, so the splash
		// closes. Any other result or request code runs init.
		if(requestCode == permissionRequestCode && resultCode == 1){
			//没有获取到权限，做特殊处理
			finish();
		} else {
			//全部权限都已获取，进行初始化
			init();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

	}
	
}
