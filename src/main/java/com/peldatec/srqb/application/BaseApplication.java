package com.peldatec.srqb.application;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.peldatec.srqb.activity.MainUI;

public class BaseApplication extends Application{
	protected static BaseApplication instance;
	@Override
	public void onCreate() {
		super.onCreate();
		//debug模式
		JPushInterface.setDebugMode(true);
		//初始化推送
		JPushInterface.init(this);
		System.out.println("===============BaseApplication=============");
		
		
		// restartApp uses instance, so it is set before the crash handler is installed.
		instance = this;
		//设置重启处理器为程序的默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);  
	}
	
	/**
	 * An uncaught exception on any thread restarts the app. The throwable itself is not used.
	 */
	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			restartApp();
		}
	};

	/**
	 * 重启整个APP
	 */
	public void restartApp() {
		Intent intent = new Intent(instance, MainUI.class);
		// A start from the application context needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
		
		// Killing the process keeps no state from the crashed run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
