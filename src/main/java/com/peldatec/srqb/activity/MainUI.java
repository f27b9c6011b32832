/*
 * Runs the main screen as a sliding-menu activity that holds a left menu fragment and a content
 * fragment, each found again by its tag. On creation it applies the current skin theme, registers
 * with AppManager and tints the status bar on API 19 and up. If the login flag is set, it reads
 * the uid from login_info to load the user's nickname and to bind the push device id stored in
 * query_info. An update check runs three seconds after creation. The back key uses a two-second
 * double press that finishes every registered activity.
 */
package com.peldatec.srqb.activity;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.bean.GetUserInfoBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.db.QueryDBOpenHelper;
import com.peldatec.srqb.fragment.ContentFragment;
import com.peldatec.srqb.fragment.LeftFragment;
import com.peldatec.srqb.utils.DisplayUtil;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.peldatec.srqb.view.AppManager;
import com.peldatec.srqb.view.SkinSettingManager;
import com.peldatec.srqb.view.SystemBarTintManager;
import com.peldatec.srqb.view.UpdateManager;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainUI extends SlidingFragmentActivity {
	 /**
	  * These tags let the getters below find the fragments that initFragment adds.
	  */
	 private static final String TAG_LEFT = "left";
     private static final String TAG_CONTENT = "content";
     private long exitTime = 0;
     private WindowManager mManager;
     /**
      * Static, so one flag is shared by every MainUI instance. The Timer thread in recoverBy2Click
      * clears it.
      */
     private static Boolean isExit = false;
     private int themes;
     private TextView mTv;
     private String mNotificationId;
     /**
      * Filled from login_info by addNickName and updateRegistrationID. Each takes the last
      * matching row.
      */
     private String mUid;
     
     @Override
 	public void onCreate(Bundle savedInstanceState) {
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		//实现换肤功能 第一步获取皮肤资源ID
 		themes = new SkinSettingManager(this).getCurrentSkinRes();
 		// The theme must be set before super.onCreate and setContentView so the views that are
 		// inflated use it.
 		setTheme(themes);
 		super.onCreate(savedInstanceState);
 		AppManager appManager = AppManager.getAppManager();
 		// Registering here lets finishAllActivity in recoverBy2Click close this activity too.
 		appManager.addActivity(this);
 		// KITKAT is API 19, which matches the @TargetApi(19) on setTranslucentStatus.
 		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
 			//透明沉浸式
 			setTranslucentStatus(true);
 			SystemBarTintManager tintManager=new SystemBarTintManager(this);
 			tintManager.setStatusBarTintEnabled(true);
 			tintManager.setStatusBarTintResource(R.color.top_bg_color);
 		}
 		setContentView(R.layout.main_ui);//设置主菜单
        // The layout set here is the menu that slides in; the content view is the main screen.
        setBehindContentView(R.layout.main_left);//设置侧滑菜单
        SlidingMenu sm = getSlidingMenu();
        // 设置模格
        sm.setMode(SlidingMenu.LEFT);
        // 设置侧滑菜单的宽度
        sm.setBehindWidth(DisplayUtil.dip2px(this, 250));
        //设置侧滑范围
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setShadowDrawable(R.drawable.shadow);
        // The fragments go into containers in the two layouts set above, so both layouts must be
        // set first.
        initFragment();
//        初始化头像昵称等
        addNickName();
//        检测更新
        checkUpdate();
//        极光推送的设备号
        updateRegistrationID();
      }
	//极光推送的设备号
    private void updateRegistrationID() {
		// 创建数据库，获取设备号
		QueryDBOpenHelper queryDBOpenHelper = new QueryDBOpenHelper(getApplicationContext());
		SQLiteDatabase db  = queryDBOpenHelper.getReadableDatabase();
		// Reads every row and keeps the text of the last one. If the table is empty,
		// mNotificationId stays null and null is sent as phoneid.
		Cursor cursor = db.query("query_info", new String[]{"text"}, null, null, null, null, null);
		//解析数据
		while(cursor.moveToNext()){
			 mNotificationId = cursor.getString(0);
		}
    	// The device id is bound only when LoginActivity has set the login flag.
    	if(SharePreferenceUtils.getBoolean(MainUI.this, "login")){
//    		根据登录标识存储对应的uid
    		LoginDBOpenHelper loginDBOpenHelper = new LoginDBOpenHelper(MainUI.this);
    		SQLiteDatabase db2 = loginDBOpenHelper.getReadableDatabase();
    		// Uses the same key query that LoginActivity writes against.
    		Cursor query2 = db2.query("login_info", new String[]{"text","uid"}, "text=?", new String[]{"uid"}, null, null, null);
    		while(query2.moveToNext()){
    			mUid = query2.getString(1);
    		}
    		//关闭数据库
    		db2.close();
    		// 上传设备号
    		HttpUtils utils3=new HttpUtils();
    		String bindMemberPhoneIdUrl="http://api.newsservice.example/Api/Members/BindMemberPhoneId?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    		RequestParams params3=new RequestParams();
    		params3.addQueryStringParameter("uid", mUid);
    		System.out.println(mNotificationId+"=====设备号");
    		params3.addQueryStringParameter("phoneid", mNotificationId);
    		params3.addQueryStringParameter("devtype", "2");
    		utils3.send(HttpRequest.HttpMethod.POST, bindMemberPhoneIdUrl, params3, new RequestCallBack<String>() {

    			@Override
    			public void onFailure(HttpException error, String msg) {
    			}

    			@Override
    			public void onSuccess(ResponseInfo<String> response) {
    				String result = response.result;
    				System.out.println(result+"===========jiguang=======");
    			}
    		});
    	}
	}

	private void initFragment(){
        FragmentManager fm = this.getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        //在main_left_container中添加LeftFragment，在main_content_container中添加ContentFragment
        transaction.replace(R.id.main_left_container, new LeftFragment(), TAG_LEFT);
        // Both replace calls are committed as one transaction. commit is asynchronous, so the
        // fragments are attached later.
        transaction.replace(R.id.main_content_container, new ContentFragment(), TAG_CONTENT);
        //提交事务
        transaction.commit();
    }
    public LeftFragment getLeftFragment(){
        FragmentManager fm = getSupportFragmentManager();
        // findFragmentByTag returns null until the committed transaction has run.
        LeftFragment leftFragment = (LeftFragment) fm.findFragmentByTag(TAG_LEFT);
        return leftFragment;
    }
     
    public ContentFragment getContentFragment(){
        FragmentManager fm = getSupportFragmentManager();
        ContentFragment contentFragment = (ContentFragment) fm.findFragmentByTag(TAG_CONTENT);
        return contentFragment;
    }

	//监听回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including back, returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			recoverBy2Click();
		}
		return false;
	}
	//点击两秒钟之内没有再次点击退出软件。
	private void recoverBy2Click() {
		// The first press sets the flag and shows a toast, and a second press while the flag is
		// set exits. For example, presses at 0 s and 1.5 s exit. Presses at 0 s and 2.5 s show the
		// toast again, because the timer cleared the flag at 2 s.
		if (!isExit) {
			isExit = true;
			ToastUtil.showShort(getApplicationContext(), "再按一次退出程序");
			//通过定时器这个线程去在两秒钟之后改变isExit的状态
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread 2000 ms after scheduling.
					isExit = false; // 取消退出
				}
			}, 2000);

		} else {
			finish();
			// After finishing itself, it closes every activity registered with AppManager.
			AppManager.getAppManager().finishAllActivity();
		}
	}
	//检测更新
	public void checkUpdate() {
		//创建一个handler的对象
		Handler handle = new Handler();
		// Waits 3000 ms on the main thread's Handler before checking, so the check runs after
		// startup.
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				UpdateManager um = new UpdateManager(MainUI.this);
				um.isUpdate();
			}
		}, 3000);
	}

	private void addNickName() {
		// Runs only when the login flag is set. The uid is read from login_info before the request
		// is built.
		if(SharePreferenceUtils.getBoolean(getApplicationContext(), "login")){
    		LoginDBOpenHelper openHelper=new LoginDBOpenHelper(MainUI.this);
    		SQLiteDatabase db = openHelper.getReadableDatabase();
    		Cursor query = db.query("login_info", new String[]{"text","uid"}, "text=?", new String[]{"uid"}, null, null, null);
    		while(query.moveToNext()){
    			mUid = query.getString(1);
    		}
			//关闭数据库
			db.close();
			//根据登录信息获取用户名
			HttpUtils utils=new HttpUtils();
			String url="http://api.newsservice.example/Api/Members/GetUserNickNHeadNSign?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("uid", mUid);
			System.out.println(mUid+"===================获取头像的uid============");
			utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("网络访问失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					System.out.println("网络访问成功");
					String result = response.result;
					Gson gson = new Gson();
					//解析
					GetUserInfoBean getUserInfoBean = gson.fromJson(result, GetUserInfoBean.class);
					//如果用户昵称为空，就显示随机产生的用户名
					if (getUserInfoBean == null || getUserInfoBean.rows == null || getUserInfoBean.rows.Table == null) {
						return;
					}
					List<GetUserInfoBean.Rows.Table> table = getUserInfoBean.rows.Table;
					// Every row whose Nick is null or empty gets its own update request with a
					// fresh random nickname.
					for (int i = 0; i < table.size(); i++) {
						String userName = table.get(i).Nick;
						System.out.println(userName+"====userName====");
						if(userName == null || userName.isEmpty()){
							// nextInt(99999) gives 0 to 99998, so the nickname is the prefix
							// followed by up to five digits, e.g. 4217.
							int radomInt = new Random().nextInt(99999);
							//改变用户的昵称
							HttpUtils utils2=new HttpUtils();
							String url2="http://api.newsservice.example/Api/Members/UpdateMemberInfo?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
							RequestParams params2=new RequestParams();
							params2.addQueryStringParameter("uid", mUid);
							params2.addQueryStringParameter("nick", "情报"+radomInt);
							params2.addQueryStringParameter("signature", null);
							params2.addQueryStringParameter("sex", "0");
							utils2.send(HttpRequest.HttpMethod.POST, url2, params2, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error, String msg) {
									System.out.println("网络访问失败");
								}

								@Override
								public void onSuccess(ResponseInfo<String> response) {
									System.out.println("网络访问成功");
									String result = response.result;
									System.out.println(result+"初始化昵称");
								}
							});
						}
					}
					
				}
			});
    	}
	}
	
	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR-ing sets the translucent-status flag and AND-ing with its complement clears it,
            // leaving the other flags unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The modified attributes only take effect once they are written back to the window.
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	System.out.println("=============主页的onDestroy");
    }
}
