/*
 * Sets up app-wide services when the process starts: two push clients, a shared image loader with
 * cached display options, and a crash handler that relaunches WelcomeUI and then kills the
 * process. It also runs a single shared access-token request. getAccessToken sends one
 * client_credentials POST, callers register listeners, and TokenCallback saves the token to
 * ConfigPrefs. On success or failure, the callback hands every waiting listener the result exactly
 * once. Screen width is cached when set, and the display width is used until then.
 */
package com.jallatix.android.application;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.jallatix.android.activity.WelcomeUI;
import com.jallatix.android.bean2.AccessTokenBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.NewConstants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class BaseApplication extends Application{
	private static final String TAG = "BaseApplication";

	/**
	 * Assigned only in onCreate, and restartApp builds its Intent from it.
	 */
	protected static BaseApplication instance;

	/** 全局图片加载器与列表图片的显示参数 */
	public ImageLoader imageLoader;
	public DisplayImageOptions displayImageOptions;
	/** 分享成功后收到消息 1 的界面 Handler（setHandler） */
	public Handler listenerHandler;
	/** 友盟推送 */
	public PushAgent pushAgent;
	/** MainUI 已显示过 */
	public boolean welcomeShown;

	private int screenWidth;

	/** 等待令牌的监听，每个只通知一次 */
	private final List<TokenListener> tokenListeners = new ArrayList<TokenListener>();
	/**
	 * Becomes true in getAccessToken and is reset only by takeListeners, from either callback
	 * outcome. While it is true, further getAccessToken calls send nothing.
	 */
	private boolean tokenRequesting;

	/**
	 * 获取令牌的回调：请求的 401 之后重新发送原请求
	 */
	public interface TokenListener {
		void onTokenSuccess(String token);

		void onTokenFailure(HttpException e);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//debug模式
		JPushInterface.setDebugMode(true);
		//初始化推送
		JPushInterface.init(this);
		System.out.println("===============BaseApplication=============");
		pushAgent = PushAgent.getInstance(this);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		
		// restartApp uses instance, so it is set before the crash handler is installed.
		instance = this;
		//设置重启处理器为程序的默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);  
	}
	
	/**
	 * An uncaught exception on any thread is logged and then restarts the app.
	 */
	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e(TAG, "Uncaught exception on thread " + thread.getName(), ex);
			restartApp();
		}
	};

	/**
	 * 重启整个APP
	 */
	public void restartApp() {
		Intent intent = new Intent(instance, WelcomeUI.class);
		// A start from the application context needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
		
		// Killing the process keeps no state from the crashed run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 异步获取新令牌，存入 ConfigPrefs "token" 后通知已登记的监听。
	 * 已有请求在途时不再重发，之后登记的监听由同一个回复通知。
	 */
	public void getAccessToken() {
		if (tokenRequesting) {
			return;
		}
		tokenRequesting = true;
		RequestParams params = new RequestParams();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", "client_credentials"));
		try {
			// If the encoding is rejected, only the stack trace is printed, and the request still
			// goes out without this body entity.
			params.setBodyEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils.i(TAG, "获取Token");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NewConstants.TOKEN_URL, params, new TokenCallback());
	}

	/**
	 * 登记一个等待令牌的监听（调用在 getAccessToken() 之后）
	 */
	public void setOnTokenRequestListener(TokenListener listener) {
		// Duplicates are not filtered, so a listener added twice is notified twice. A listener
		// added while no request is in flight waits for the next response.
		tokenListeners.add(listener);
	}

	/** 取出并清空等待中的监听 */
	private List<TokenListener> takeListeners() {
		// The flag is cleared before any listener runs, so a listener can call getAccessToken from
		// its callback to start a fresh request. The list is copied and then cleared, so listeners
		// added during notification wait for that next response instead of changing the list being
		// iterated.
		tokenRequesting = false;
		List<TokenListener> listeners = new ArrayList<TokenListener>(tokenListeners);
		tokenListeners.clear();
		return listeners;
	}

	private class TokenCallback extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The response body is parsed into accessToken and expiresIn. The token is saved
			// before any listener runs.
			AccessTokenBean bean = new Gson().fromJson(responseInfo.result, AccessTokenBean.class);
			ConfigPrefs.setString(BaseApplication.this, "token", bean.accessToken);
			// After a successful fetch, the stored "get_token" preference is reset to false.
			ConfigPrefs.setBoolean(BaseApplication.this, "get_token", false);
			LogUtils.i(TAG, "获取Token成功，有效期 " + bean.expiresIn + " 秒");
			for (TokenListener listener : takeListeners()) {
				listener.onTokenSuccess(bean.accessToken);
			}
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			LogUtils.i(TAG, "获取Token失败：" + e.getExceptionCode() + " " + msg);
			for (TokenListener listener : takeListeners()) {
				listener.onTokenFailure(e);
			}
		}
	}

	/**
	 * 分享成功后 ShareActionListener 向这个 Handler 发送消息 1
	 */
	public void setHandler(Handler handler) {
		listenerHandler = handler;
	}

	/**
	 * 记录屏幕尺寸（px）；缩略图只用到宽度
	 */
	public void setScreenMetrics(int widthPixels, int heightPixels) {
		// Only the width is kept, and heightPixels is ignored.
		screenWidth = widthPixels;
	}

	/**
	 * 屏幕宽度（px）；MainUI 尚未设置时取当前显示宽度
	 */
	public int getScreenWidth() {
		// A width of zero or less means setScreenMetrics has not stored a positive value yet. For
		// example, before any call the width falls back to
		// getResources().getDisplayMetrics().widthPixels.
		if (screenWidth <= 0) {
			return getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}
}
