/*
 * Splash screen that holds the welcome layout for two seconds and then opens either the guide or
 * the main screen. While it waits, a logged-in user's uid is read from the local login database
 * and their profile is fetched. Any profile row with an empty nickname triggers an update request
 * that assigns a numbered default nickname. The navigation choice depends on the is_first
 * preference, read when the timing animation ends.
 */
package com.peldatec.srqb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.GetUserInfoBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Random;

/**
 * 欢迎界面.
 */
public class WelcomeUI extends BaseActivity{
	/** 是否为第一次进入,默认是第一次*/
	public static final String KEY_IS_FIRST = "is_first";	
	private static final String TAG = "WelcomeUI";
	/**
	 * Splash length in milliseconds, used as the animation duration.
	 */
	private static final long DUARATION = 2000L;
	private View mRootView;
	private String mUid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_ui);
		
		
		// 获取数据库实例
		LoginDBOpenHelper dbHelper = new LoginDBOpenHelper(WelcomeUI.this);
		// Opening a writable database makes the helper create or upgrade the schema before any
		// reads below.
		dbHelper.getWritableDatabase();
		final boolean isLogin = SharePreferenceUtils.getBoolean(
				getApplicationContext(), "login");
		if (isLogin) {
			LoginDBOpenHelper helper = new LoginDBOpenHelper(this);
			SQLiteDatabase db2 = helper.getReadableDatabase();
			// Same lookup as elsewhere: the last login_info row whose text is "uid" supplies mUid,
			// which stays null if none exists.
			Cursor cursor = db2.query("login_info", new String[] { "text", "uid", }, "text=?",
					new String[] { "uid" }, null, null, null);
			while(cursor.moveToNext()){
				mUid = cursor.getString(1);
			}
			System.out.println(mUid+"===========================数据库uid==还没有登陆");
			db2.close();
			
			
			
			
			HttpUtils httpUtils = new HttpUtils();

			String url = "http://api.news-app.example/Api/Members/GetUserNickNHeadNSign?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			System.out.println(mUid+"===========================数据库uid==登陆了");
			params.addQueryStringParameter("uid", mUid);

			httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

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
					List<GetUserInfoBean.Rows.Table> table = getUserInfoBean.rows.Table;
					
					// Each returned profile row is checked separately, so several empty nicknames
					// each trigger their own update request.
					for (int i = 0; i < table.size(); i++) {
						String userName = table.get(i).Nick;
						System.out.println(userName+"====userName====");
						// Give users without a nickname a random default one
						if (userName.isEmpty()) {
							Random random = new Random();
							// nextInt(99999) gives 0 to 99998; a value of 4217 becomes the
							// default-nickname prefix followed by 4217.
							int radomInt = random.nextInt(99999);
							
							HttpUtils httpUtils = new HttpUtils();
							String url2 = "http://api.news-app.example/Api/Members/UpdateMemberInfo?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("uid", mUid);
							params.addQueryStringParameter("nick", "情报员" + radomInt);
							// The update also sends a null signature and sex "0" along with the
							// new nickname.
							params.addQueryStringParameter("signature",null);
							params.addQueryStringParameter("sex","0");
							


							httpUtils.send(HttpRequest.HttpMethod.POST, url2, params, new RequestCallBack<String>() {


								@Override
								public void onFailure(HttpException e, String msg) {
									System.out.println("网络访问失败");
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									System.out.println("网络访问成功");
									String result = responseInfo.result;
									System.out.println(result+"初始化昵称");
								}
							});
						}
					}
				}
			});
			

		}
		
		
		
		mRootView = findViewById(R.id.welcome_root);
		// Opacity stays 1.0 from start to end, so the animation changes nothing visible and only
		// provides the two-second timer.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(DUARATION);
		animation.setAnimationListener(new WelcomeAnimationListener());
		mRootView.startAnimation(animation);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about resume and pause so it can track this activity's lifecycle.
		JPushInterface.onResume(getApplicationContext());
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}
	
	private class WelcomeAnimationListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The preference defaults to true, so without a stored value the guide screen opens.
			boolean isFirst = SharePreferenceUtils.getBoolean(WelcomeUI.this, KEY_IS_FIRST, true);
			if(isFirst){
				Intent intent = new Intent(WelcomeUI.this, GuideUI.class);
				startActivity(intent);
				// The splash finishes after either choice, so Back from the next screen does not
				// return here.
				WelcomeUI.this.finish();
			}else{
				Intent intent = new Intent(WelcomeUI.this, MainUI.class);
				startActivity(intent);
				WelcomeUI.this.finish();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}
}
