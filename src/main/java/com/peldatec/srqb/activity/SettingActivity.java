/*
 * Runs a settings screen that routes clicks on its back arrow and setting rows to one handler,
 * which logs the user out, clears cache and preference files, turns push on or off, picks a font
 * size, or checks for an update. requestWindowFeature has to run before setContentView, then
 * initView binds the views and seeds their state from stored preferences, and initDate attaches
 * this activity as the listener. Login state is kept through SharePreferenceUtils under "login"
 * and one flag per platform, while the push and font choices go through PreferenceUtils. The
 * logout and cache branches both read and rewrite these values and then open MainUI.
 */
package com.peldatec.srqb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.peldatec.srqb.view.UpdateManager;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTab_tv_title;
	private ImageView mTab_iv_menu;
	private ImageView mTab_iv_black;
	private ImageView mTab_iv_query;
	private LinearLayout mLl_setting_clear;
	private CheckBox mCb_setting_jpush;
	private LinearLayout mLl_setting_fontsize;
	private LinearLayout mLl_setting_update;
	private TextView mTv_setting_udate;
	private TextView mTv_exit_login;
	
	/**
	 * Written as false into the "login" preferences file after the cache is cleared, so this flag
	 * survives the wipe.
	 */
	private static final String KEY_IS_FIRST = "is_first";
	/**
	 * Index into the five font labels built in onClick; 2 selects the third label. It lives only
	 * in memory and is not read back from "text_size" here, so each new instance of this screen
	 * starts at 2.
	 */
	private int mCheckedItem=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs window features requested before any content is set, so this comes ahead
		// of setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// ShareSDK is set up here so that the logout branch can later look up its QQ, Weibo and
		// WeChat platforms.
		ShareSDK.initSDK(this);
		initView();
		initDate();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		
		mTab_tv_title.setText("设置");
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_query.setVisibility(View.GONE);
		
		mLl_setting_clear = (LinearLayout) findViewById(R.id.ll_setting_clear);
		mCb_setting_jpush = (CheckBox) findViewById(R.id.cb_setting_jpush);
		mLl_setting_fontsize = (LinearLayout) findViewById(R.id.ll_setting_fontsize);
		mLl_setting_update = (LinearLayout) findViewById(R.id.ll_setting_update);
		mTv_setting_udate = (TextView) findViewById(R.id.tv_setting_udate);
		// The stored "checked" flag means push is disabled, because onClick stores true when push
		// is turned off. The checkbox therefore shows its negation.
		boolean isPushDisabled = PreferenceUtils.getBoolean(getApplicationContext(), "checked");
		mCb_setting_jpush.setChecked(!isPushDisabled);
		mTv_exit_login = (TextView) findViewById(R.id.tv_exit_login);
		
		// The version text comes from a static field on UpdateManager, so it shows whatever value
		// was last set there.
		String mVersionDetail = UpdateManager.mVersionDetail;
		mTv_setting_udate.setText(mVersionDetail);
		
	
		//未登录时退出登录不可点击
		boolean isLoggedIn = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");
		// When nobody is logged in, the exit row is made unclickable and recoloured. The click
		// handler checks the flag again on each tap.
		if(!isLoggedIn){
			mTv_exit_login.setClickable(false);
			mTv_exit_login.setBackgroundColor(R.color.loginout_color);
		}
	}

	/**
	 * Registers this activity for all six clickable views, so every tap reaches the one onClick
	 * switch by view id.
	 */
	private void initDate() {
		mTv_exit_login.setOnClickListener(this);
		mTab_iv_black.setOnClickListener(this);
		mLl_setting_clear.setOnClickListener(this);
		mCb_setting_jpush.setOnClickListener(this);	
		mLl_setting_fontsize.setOnClickListener(this);
		mLl_setting_update.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exit_login://退出登录
			boolean isLoggedIn = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");
			// Login state can change while this screen is open, so it is read again and the exit
			// row is disabled again if nobody is logged in.
			if(!isLoggedIn){
				mTv_exit_login.setClickable(false);
				mTv_exit_login.setBackgroundColor(R.color.loginout_color);
			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("退出登陆");
				builder.setMessage("退出登陆后您将无法订制新闻了,您还要退出登陆吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ToastUtil.showShort(getApplicationContext(), "正在退出登陆...");
						
						
						// "shouji" marks a phone login. It has no third-party account, so clearing
						// the stored flag is enough to log out.
						String mMethod = SharePreferenceUtils.getString(getApplicationContext(), "LOGINWAY");
						
						
						if(mMethod.equals("shouji")){//手机登录
							SharePreferenceUtils.setBoolean(getApplicationContext(), "login", false);
							ToastUtil.showShort(getApplicationContext(), "手机登录注销成功");
							Intent intent = new Intent(getApplicationContext(),MainUI.class);
							startActivity(intent);
						}
						
						//qq 微信 微博
						boolean isQq = SharePreferenceUtils.getBoolean(getApplicationContext(), "QQ");
						boolean isWeibo = SharePreferenceUtils.getBoolean(getApplicationContext(), "WEIBO");
						boolean isWeixin = SharePreferenceUtils.getBoolean(getApplicationContext(), "WEIXIN");
						// The three platform flags are checked one after another, not as
						// alternatives. If more than one is set, each valid account is removed and
						// MainUI is started once per match. removeAccount runs only when isValid
						// reports an authorized account; otherwise that platform's flag stays set.
						if(isQq){
							Platform mQq = ShareSDK.getPlatform(QQ.NAME);
							if(mQq.isValid()){
								mQq.removeAccount();
								SharePreferenceUtils.setBoolean(getApplicationContext(), "QQ", false);
								SharePreferenceUtils.setBoolean(getApplicationContext(), "login", false);
								System.out.println("======qq========");
								Intent intent = new Intent(getApplicationContext(),MainUI.class);
								startActivity(intent);
								ToastUtil.showShort(getApplicationContext(), "QQ登录注销成功");
							}
							
						}
						if(isWeibo){
							Platform mSinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
							if(mSinaWeibo.isValid()){
								mSinaWeibo.removeAccount();
								SharePreferenceUtils.setBoolean(getApplicationContext(), "WEIBO", false);
								SharePreferenceUtils.setBoolean(getApplicationContext(), "login", false);
								System.out.println("======weibo========");
								Intent intent = new Intent(getApplicationContext(),MainUI.class);
								startActivity(intent);
								ToastUtil.showShort(getApplicationContext(), "微博登录注销成功");
							}
							
						}
						if(isWeixin){
							Platform mWechat = ShareSDK.getPlatform(Wechat.NAME);
							if(mWechat.isValid()){
								mWechat.removeAccount();
								SharePreferenceUtils.setBoolean(getApplicationContext(), "WEIXIN", false);
								SharePreferenceUtils.setBoolean(getApplicationContext(), "login", false);
								System.out.println("======weixin========");
								Intent intent = new Intent(getApplicationContext(),MainUI.class);
								startActivity(intent);
								ToastUtil.showShort(getApplicationContext(), "微信登录注销成功");
							}
							
						}
						
	
						
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// show returns at once; the positive listener above runs later, after this switch
				// has already reached its break.
				Dialog noticeDialog = builder.create();
				noticeDialog.show();
			}
			
			break;
		case R.id.tab_iv_black:
			// The back arrow closes this screen and returns to the previous activity.
			this.finish();
			break;
		case R.id.ll_setting_clear://清除缓存
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("清除缓存");
			builder.setMessage("确定要清除缓存?");
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {	
					dialog.dismiss();
					ToastUtil.showShort(getApplicationContext(), "正在清除缓存...");
					//缓存目录
					File file_cache = getCacheDir();
					// Only direct children of the cache directory are deleted. File.delete fails
					// on a non-empty directory, so nested folders and their contents remain.
					if(file_cache.exists()){
						File files[] = file_cache.listFiles();
						for (int i = 0; i < files.length; i++) {
							files[i].delete();
						}
					}
					//xml的路径
					String xmlpath = getFilesDir().getParent();
					//xml文件夹
					File file_xml = new File(xmlpath+"/shared_prefs");
					// The shared_prefs folder sits beside the files directory inside the app's
					// data directory. Deleting its XML files removes the stored preferences,
					// including the push and font choices.
					if(file_xml.exists()){
						File files[] = file_xml.listFiles();
						for (int i = 0; i < files.length; i++) {
							files[i].delete();
						}
					}
					
					// The login state is read after the files are deleted. Both branches clear the
					// "login" file and write KEY_IS_FIRST as false; they differ only in writing
					// "login" as false or true, to match the value just read.
					boolean isLoggedIn = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");
					if(!isLoggedIn){
						SharedPreferences sharedPreferences = getSharedPreferences("login", 
								Context.MODE_PRIVATE); 
						SharedPreferences.Editor editor = sharedPreferences.edit();  
						editor.clear();
						editor.putBoolean(KEY_IS_FIRST, false);
						editor.putBoolean("login", false);
						// commit writes to disk synchronously, so the rewritten values are saved
						// before MainUI starts.
						editor.commit();
					}else{
						SharedPreferences sharedPreferences = getSharedPreferences("login", 
								Context.MODE_PRIVATE); 
						SharedPreferences.Editor editor = sharedPreferences.edit();  
						editor.clear();
						editor.putBoolean(KEY_IS_FIRST, false);
						editor.putBoolean("login", true);
						editor.commit();
					}
					
					
					
					
					//清除缓存后回到主界面
					Intent intent = new Intent(getApplicationContext(),MainUI.class);
					startActivity(intent);
					
				}
			});
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
			
			break;
		case R.id.cb_setting_jpush://是否推送
			// CheckBox flips its state before the click listener runs, so isChecked gives the new
			// state the user just chose.
			boolean checked = mCb_setting_jpush.isChecked();
			if(checked){
				JPushInterface.resumePush(getApplicationContext());
				ToastUtil.showShort(getApplicationContext(), "开启推送");
				// Push is being turned on here, so false is stored under "checked", which initView
				// reads back as a ticked box.
				PreferenceUtils.setBoolean(getApplicationContext(), "checked", false);
			}else{
				JPushInterface.stopPush(getApplicationContext());
				ToastUtil.showShort(getApplicationContext(), "关闭推送");
				PreferenceUtils.setBoolean(getApplicationContext(), "checked", true);
			}
			break;
		case R.id.ll_setting_fontsize://设置字体大小
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("设置字体");
			String[] items = new String[] { "超大字体", "大字体", "正常字体", "小字体",
					"超小字体" };// 单选框里面的信息
			// mCheckedItem preselects the row. The item listener updates it on every tap, even if
			// the dialog is closed without confirming, so the next time the dialog opens it
			// preselects that unconfirmed choice.
			builder1.setSingleChoiceItems(items, mCheckedItem,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCheckedItem = which;
						}
					});
			builder1.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							setTextSize();
							// The chosen index is saved as a long; for example, picking the fourth
							// label stores 3 under "text_size".
							PreferenceUtils.setLong(getApplicationContext(), "text_size", mCheckedItem);
						}
					});
			builder1.show();
			break;
		case R.id.ll_setting_update://检查更新
			UpdateManager manager = new UpdateManager(this);
			int versionCode = manager.getVersionCode(getApplicationContext());
			int serviceCode = UpdateManager.mServiceCode;
			// The installed versionCode is compared with the static server code. Equal values mean
			// the app is up to date; any other value, including a lower server code, goes on to
			// isUpdate.
			if(versionCode==serviceCode){
				ToastUtil.showShort(getApplicationContext(), "已是最新版本");
			}
			else{
				manager.isUpdate();
			}
			break;
		default:
			break;
		}
	}

	private void setTextSize() {
	}
}
