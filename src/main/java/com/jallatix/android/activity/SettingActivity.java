/*
 * Runs the app's settings screen, where the user sets font size, image display mode and push
 * notifications, clears caches and logs out. onCreate builds the views, then initData reads the
 * stored settings and the login row from the database and attaches this activity as the click
 * listener. A single SingleChoiceDialog serves both the font-size and image-mode pickers, and the
 * fontSizeSelecting and imageModelSelecting flags tell onItemClick which setting to save. Logout
 * and cache clearing both branch on the "login", "login_way" and per-platform flags in LoginPrefs.
 * Both send broadcasts ("update.refrush" after logout, "update.setting" after a pick) so other
 * screens can react.
 */
package com.jallatix.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldatec.srqb.R;
import com.jallatix.android.adapter.StringArrayAdapter;
import com.jallatix.android.adapter.TextSizeAdapter;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean2.TextSizeBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.channeldb.NewsDataCacheDao;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;
import com.jallatix.android.view.SingleChoiceDialog;
import com.jallatix.android.view.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected static final String TAG = "SettingActivity";
    private static final String FIRST_RUN_KEY = "is_first";
    private ImageButton pushButton;
    private LinearLayout exitLoginLayout, pushLayout, clearCacheLayout;
    private LinearLayout fontSizeLayout, updateLayout;
    private LinearLayout imageModelLayout;             //	 图片展示模式
    private TextView fontSizeText, updateText;
    private TextView imageModelText;                   //	 图片展示模式文字
    /**
     * Shared by both pickers and replaced each time a picker opens, so onItemClick always
     * dismisses the dialog that is currently showing.
     */
    private SingleChoiceDialog optionDialog;
    private String[] textSizeTitles;                    //动态载入字体大小
    private int[] textSizeValues;                  //动态载入字体属性
    /**
     * Built once by initTextSizeList and kept for the life of the activity, so TextSizeAdapter and
     * onItemClick index the same list by position.
     */
    private List<TextSizeBean> textSizeBeans;
    private int defaultLevel = 2;
    /**
     * Set when the font-size picker opens and cleared after a pick; onItemClick checks it only
     * when imageModelSelecting is false.
     */
    private boolean fontSizeSelecting = false;
    private String[] imageModelOptions;     //	图片展示模式数组
    private boolean imageModelSelecting = false;     //正在选择图片展示模式
    private ImageView menuIcon;
    private ImageView backIcon;
    private ImageView queryIcon;
    private TextView titleText;
    /**
     * Filled by loadUserInfo during onCreate and read later by updateDb at logout, so they reflect
     * the database at the time the screen opened.
     */
    private String userId, userPortrait, userNick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_new);
        // Initialises ShareSDK before any click can reach the logout code, which calls
        // ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        initViews();
        initData();
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tab_tv_title);
        menuIcon = (ImageView) findViewById(R.id.tab_iv_menu);
        backIcon = (ImageView) findViewById(R.id.tab_iv_black);
        queryIcon = (ImageView) findViewById(R.id.tab_iv_query);

        titleText.setText("设置");
        menuIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
        queryIcon.setVisibility(View.GONE);

        exitLoginLayout = (LinearLayout) findViewById(R.id.ll_exit_login);

        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_setting_clear);

        pushButton = (ImageButton) findViewById(R.id.img_setting_push);
        pushLayout = (LinearLayout) findViewById(R.id.ll_setting_push);
        fontSizeLayout = (LinearLayout) findViewById(R.id.ll_setting_fontsize);
        fontSizeText = (TextView) findViewById(R.id.tv_setting_fontsize);
        imageModelLayout = (LinearLayout) findViewById(R.id.ll_image_model);
        imageModelText = (TextView) findViewById(R.id.tv_img_model);
        updateLayout = (LinearLayout) findViewById(R.id.ll_setting_update);
        updateText = (TextView) findViewById(R.id.tv_setting_udate);
    }

    private void initData() {

        // Loads the user row first so userId and userNick are set before any logout can call
        // updateDb.
        loadUserInfo();

        String textSize = ConfigPrefs.getString(this, "setting_texttitle", "最佳字体");
        fontSizeText.setText(textSize);

        String imageModel = ConfigPrefs.getString(this, "setting_img_model", "最佳效果（清晰大图）");
        imageModelText.setText(imageModel);

        // A true "checked" value means push is off: true shows icon_close here, and the push click
        // handler turns push on when it reads true.
        boolean z = ConfigPrefs.getBoolean(getApplicationContext(), "checked");

        pushButton.setBackgroundResource(z ? R.drawable.icon_close : R.drawable.icon_open);

        String versionCode = UpdateManager.getVersionCode(this);
        updateText.setText(versionCode);

        pushLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        exitLoginLayout.setOnClickListener(this);
        imageModelLayout.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_setting_fontsize:                  // 更改字体
                // Clears the image-mode flag so a pick in this dialog is saved as a font size and
                // not as an image mode.
                fontSizeSelecting = true;
                imageModelSelecting = false;
                // Fills textSizeBeans before the dialog is built, because showFontSizeDialog
                // passes that list straight to the adapter.
                initTextSizeList();
                showFontSizeDialog(this);
                break;

            case R.id.ll_setting_push:                              //消息推送
                // Toggles push. The stored flag is flipped to its opposite in both branches and
                // the icon is set to match, so each tap switches between enabled and disabled. For
                // example, stored true leads to enable(), icon_open, and stored false.
                boolean sBefore = ConfigPrefs.getBoolean(getApplicationContext(), "checked", false);
                if (sBefore) {
                    ((BaseApplication) getApplicationContext()).pushAgent.enable();
                    ToastHelper.showShort(getApplicationContext(), "开启推送");
                    pushButton.setBackgroundResource(sBefore ? R.drawable.icon_open : R.drawable.icon_close);
                    ConfigPrefs.setBoolean(getApplicationContext(), "checked", !sBefore);
                    LogUtils.i(TAG, ((BaseApplication) getApplicationContext()).pushAgent.isEnabled() + "----开启---");
                } else {
                    ((BaseApplication) getApplicationContext()).pushAgent.disable();
                    pushButton.setBackgroundResource(!sBefore ? R.drawable.icon_close : R.drawable.icon_open);

                    ToastHelper.showShort(getApplicationContext(), "关闭推送");
                    ConfigPrefs.setBoolean(getApplicationContext(), "checked", !sBefore);
                    LogUtils.i(TAG, ((BaseApplication) getApplicationContext()).pushAgent.isEnabled() + "----关闭---");
                }


                break;

            case R.id.ll_image_model:                           // 图片展示模式
                // fontSizeSelecting is not cleared here, but onItemClick tests imageModelSelecting
                // first, so this picker's choice still wins.
                imageModelSelecting = true;
                showImageModelDialog(this);
                break;

            case R.id.ll_setting_clear:                          // 清除缓存
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("  清除缓存");
                builder.setMessage("您是否确定清除缓存?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Handler handler = new Handler();
                        // The runnable is posted 500 ms after the dialog is dismissed. It runs on
                        // this thread's looper after the synchronous clearing below.
                        handler.postDelayed(new SettingClearRunnable(SettingActivity.this), 500);

                        //清除数据库
                        NewsDataCacheDao mDAO = new NewsDataCacheDao(SettingActivity.this, "123");
                        // Runs before the login check, so the news cache tables are dropped
                        // whatever the login state.
                        mDAO.dropAllTables();
                        boolean islogin = LoginPrefs.getBoolean(getApplicationContext(), "login");
                        if (!islogin) {                    //未登陆
                            // clearCache deletes every file in shared_prefs, so the "login"
                            // preferences are rewritten and committed right after. This keeps only
                            // first-run done and the current login state.
                            clearCache();
                            SharedPreferences.Editor settings = getSharedPreferences("login", 0).edit();
                            settings.clear();
                            settings.putBoolean("is_first", false);
                            settings.putBoolean("login", false);
                            settings.commit();
                            LogUtils.i(TAG, "NotLogin清除缓存");

                        } else {
                            String loginway = LoginPrefs.getString(getApplicationContext(), "login_way");
                            // When login_way is absent but "login" is true, no branch runs, so
                            // neither the files nor the preferences are cleared.
                            if (loginway != null) {
                                if (loginway.equals("phone")) {
                                    clearCache();
                                    SharedPreferences.Editor settings = getSharedPreferences("login", 0).edit();
                                    settings.clear();
                                    settings.putString("login_way", "phone");
                                    settings.putBoolean("is_first", false);
                                    settings.putBoolean("login", true);

                                    LogUtils.i(TAG, "手机清除缓存");
                                    settings.commit();
                                } else {
                                    // The platform flags are checked in order QQ, then WEIBO, then
                                    // WEIXIN. Only the first true one is kept in the rewritten
                                    // preferences.
                                    boolean isQQ = LoginPrefs.getBoolean(getApplicationContext(), "QQ");
                                    boolean isWEIBO = LoginPrefs.getBoolean(getApplicationContext(), "WEIBO");
                                    boolean isWEIXIN = LoginPrefs.getBoolean(getApplicationContext(), "WEIXIN");
                                    if (isQQ) {
                                        clearCache();
                                        SharedPreferences.Editor settings = getSharedPreferences("login", 0).edit();
                                        settings.clear();
                                        settings.putString("login_way", "disanfang");
                                        settings.putBoolean("QQ", true);
                                        settings.putBoolean("is_first", false);
                                        settings.putBoolean("login", true);
                                        settings.commit();
                                        LogUtils.i(TAG, "QQ清除缓存");

                                    } else if (isWEIBO) {
                                        clearCache();
                                        SharedPreferences.Editor settings = getSharedPreferences("login", 0).edit();
                                        settings.clear();
                                        settings.putString("login_way", "disanfang");
                                        settings.putBoolean("WEIBO", true);
                                        settings.putBoolean("is_first", false);
                                        settings.putBoolean("login", true);
                                        settings.commit();
                                        LogUtils.i(TAG, "WeiBo清除缓存");
                                    } else if (isWEIXIN) {
                                        clearCache();
                                        SharedPreferences.Editor settings = getSharedPreferences("login", 0).edit();
                                        settings.clear();
                                        settings.putString("login_way", "disanfang");
                                        settings.putBoolean("WEIXIN", true);
                                        settings.putBoolean("is_first", false);
                                        settings.putBoolean("login", true);
                                        settings.commit();
                                        LogUtils.i(TAG, "Wechat清除缓存");
                                    } else {
                                        clearCache();//设置未登录状态
                                        SharedPreferences.Editor settings = getSharedPreferences("login", 0).edit();
                                        settings.clear();
                                        settings.putBoolean("is_first", false);
                                        settings.putBoolean("login", false);
                                        settings.commit();
                                        LogUtils.i(TAG, "else清除缓存");
                                    }
                                }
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
                builder.create().show();
                break;

            case R.id.ll_setting_update:                    //版本信息

                UpdateManager updateManager = new UpdateManager(this);
                updateManager.checkUpVersion(true);
                break;

            case R.id.ll_exit_login:                 //退出登录
                // Logout is offered only when "login" is true. Otherwise a toast is shown and no
                // dialog opens.
                boolean islogin = LoginPrefs.getBoolean(getApplicationContext(), "login");
                LogUtils.i(TAG, "-----login");
                if (!islogin) {
                    LogUtils.i(TAG, "nologin");
                    ToastHelper.showShort(getApplicationContext(), "您还没有登录");
                    return;
                }
                LogUtils.i(TAG, "islogin");
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("退出登录");
                dialog.setMessage("您是否要退出登录?");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastHelper.showShort(getApplicationContext(), "正在退出登录...");
                        String loginway = LoginPrefs.getString(getApplicationContext(), "login_way");
                        // An empty or missing login_way skips every step below, so only the
                        // "正在退出登录" toast appears.
                        if (!TextUtils.isEmpty(loginway)) {
                            // The cached portrait is cleared for either login way, before the
                            // way-specific steps.
                            ConfigPrefs.setString(getApplicationContext(), "sp_user_pic", null);//清除个人信息的缓存数据
                            if (loginway.equals("phone")) {
                                // Phone logout only flips the flag. updateDb then blanks the
                                // stored profile, and the broadcast lets other screens refresh.
                                LoginPrefs.setBoolean(getApplicationContext(), "login", false);
                                ToastHelper.showShort(getApplicationContext(), "手机登录注销成功");
                                updateDb();

                                Intent intent = new Intent();
                                intent.setAction("update.refrush");
                                sendBroadcast(intent);

                            } else if (loginway.equals("disanfang")) {
                                // The three platform checks are independent ifs, not else-ifs, so
                                // every flagged platform with a valid ShareSDK session is logged
                                // out. Each one repeats updateDb and the broadcast.
                                boolean isQQ = LoginPrefs.getBoolean(getApplicationContext(), "QQ");
                                boolean isWEIBO = LoginPrefs.getBoolean(getApplicationContext(), "WEIBO");
                                boolean isWEIXIN = LoginPrefs.getBoolean(getApplicationContext(), "WEIXIN");
                                if (isQQ) {
                                    Platform plat = ShareSDK.getPlatform(QQ.NAME);
                                    // When the platform session is not valid, neither its flag nor
                                    // "login" is changed, so the user stays marked as logged in.
                                    if (plat.isValid()) {
                                        plat.removeAccount();
                                        LoginPrefs.setBoolean(getApplicationContext(), "QQ", false);
                                        LoginPrefs.setBoolean(getApplicationContext(), "login", false);
                                        System.out.println("======qq========");
                                        updateDb();
                                        Intent intent = new Intent();
                                        intent.setAction("update.refrush");
                                        sendBroadcast(intent);

                                        ToastHelper.showShort(getApplicationContext(), "QQ登录注销成功");
                                    }
                                }
                                if (isWEIBO) {
                                    Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                                    if (plat.isValid()) {
                                        plat.removeAccount();
                                        LoginPrefs.setBoolean(getApplicationContext(), "WEIBO", false);
                                        LoginPrefs.setBoolean(getApplicationContext(), "login", false);
                                        System.out.println("======weibo========");
                                        updateDb();
                                        Intent intent = new Intent();
                                        intent.setAction("update.refrush");
                                        sendBroadcast(intent);
                                        ToastHelper.showShort(getApplicationContext(), "微博登录注销成功");
                                    }
                                }
                                if (isWEIXIN) {
                                    Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                                    if (plat.isValid()) {
                                        plat.removeAccount();
                                        LoginPrefs.setBoolean(getApplicationContext(), "WEIXIN", false);
                                        LoginPrefs.setBoolean(getApplicationContext(), "login", false);
                                        System.out.println("======weixin========");
                                        updateDb();
                                        Intent intent = new Intent();
                                        intent.setAction("update.refrush");
                                        sendBroadcast(intent);
                                        ToastHelper.showShort(getApplicationContext(), "微信登录注销成功");
                                    }
                                }
                            }
                        }

                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
                break;

            case R.id.tab_iv_black:
                // Matches the back key handling in onKeyDown, finishing with the same slide-out
                // animation.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    /**
     * Reloads the option strings on each open. onItemClick reads them by position, so the adapter
     * and this array must come from the same resource.
     */
    private void showImageModelDialog(SettingActivity activity) {
        Resources res = getResources();
        imageModelOptions = res.getStringArray(R.array.setting_img_model);
        optionDialog = new SingleChoiceDialog(activity);
        optionDialog.show();
        StringArrayAdapter stringArrayAdapter = new StringArrayAdapter(activity, imageModelOptions);
        optionDialog.setTitleText("Wifi-网络流量");
        optionDialog.setAdapter(stringArrayAdapter);
        optionDialog.setOnItemClickListener(activity);
    }

    /**
     * 初始化textSizeList
     */
    private void initTextSizeList() {
        // Both arrays are read by the same index, so textSize_value must have at least as many
        // entries as textSize_title.
        textSizeTitles = getResources().getStringArray(R.array.textSize_title);
        textSizeValues = getResources().getIntArray(R.array.textSize_value);
        if (textSizeBeans == null)
            textSizeBeans = new ArrayList<TextSizeBean>();
        // Beans are built only when the list is empty, so repeat opens reuse the first list and
        // ignore the arrays just reloaded.
        if (textSizeBeans.size() == 0) {
            for (int i = 0; i < textSizeTitles.length; i++) {
                String textTitle = textSizeTitles[i];
                int textValue = textSizeValues[i];

                TextSizeBean textSizeBean = new TextSizeBean();
                textSizeBean.textTitle = textTitle;
                textSizeBean.textValue = textValue;

                textSizeBeans.add(textSizeBean);
            }
        }
    }

    private void showFontSizeDialog(SettingActivity activity) {
        // A new dialog replaces the previous reference each time the picker opens. It is shown
        // before the adapter and listener are set.
        optionDialog = new SingleChoiceDialog(activity);
        optionDialog.show();

        TextSizeAdapter textSizeAdapter = new TextSizeAdapter(activity, textSizeBeans);
        optionDialog.setAdapter(textSizeAdapter);
        optionDialog.setTitleText("选择字体大小");
        optionDialog.setOnItemClickListener(activity);
    }

    /**
     * Empties the image loader's memory and disk caches, then deletes each file directly under the
     * app cache directory and each file in the app's shared_prefs directory. Subdirectories are
     * not emptied, and delete() on a non-empty folder leaves it in place.
     */
    final void clearCache() {
        BaseApplication application = (BaseApplication) getApplication();
        // 清理内存缓存
        application.imageLoader.clearMemoryCache();
        // 清理磁盘缓存
        application.imageLoader.clearDiskCache();

        File file1 = this.getCacheDir();
        if (file1.exists()) {
            File[] files = file1.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        // The shared_prefs folder is found as a sibling of the files directory, under the app's
        // data directory.
        String dataDir = this.getFilesDir().getParent();
        File spDir = new File(dataDir + "/shared_prefs");
        if (spDir.exists()) {
            File[] spFiles = spDir.listFiles();
            for (int i = 0; i < spFiles.length; i++) {
                spFiles[i].delete();
            }
        }

    }

    //获取数据库数据
    private void loadUserInfo() {
        // Reads every row of login_info. When there are several rows, the loop keeps the values
        // from the last one.
        SQLiteDatabase db = (new LoginDbHelper(getApplicationContext())).getReadableDatabase();
        Cursor cursor = db.query("login_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
            userNick = cursor.getString(cursor.getColumnIndex("usernick"));
            userPortrait = cursor.getString(cursor.getColumnIndex("userportrait"));
        }
        LogUtils.i(TAG, "mUserId :" + userId + " mUserNick : " + userNick + "mUserPic :" + userPortrait);
        cursor.close();
        db.close();
    }

    //更新数据库数据
    public void updateDb() {
        // Blanks the profile columns and sets the gender id to "1" on the rows whose usernick
        // equals the nick loaded at startup. userId is written back unchanged.
        SQLiteDatabase db = (new LoginDbHelper(this)).getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("usernick", "");
        values.put("userportrait", "");
        values.put("userphone", "");
        values.put("usergenderid", "1");
        values.put("userdescribe", "");
        // The match uses userNick as loaded in onCreate, so a row whose nick changed after this
        // screen opened is not updated.
        db.update("login_info", values, "usernick=?", new String[]{userNick});
        db.close();
        LogUtils.i(TAG, "Update UID 更新 登陆数据库表");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flags tell the two pickers apart, because both use this activity as their listener.
        // After a save the flag is reset so the next pick is not misrouted.
        if (imageModelSelecting) {
            LogUtils.i(TAG, "" + imageModelOptions[position]);
            ConfigPrefs.setString(this, "setting_img_model", imageModelOptions[position]);
            // The position is stored as well as the label. For example, picking the second option
            // stores its string and the int 1.
            ConfigPrefs.setInt(this, "setting_img_model_int", position);
            imageModelText.setText(imageModelOptions[position]);
            imageModelSelecting = false;
        } else if (fontSizeSelecting) {
            LogUtils.i(TAG, textSizeBeans.get(position).textTitle);
            LogUtils.i(TAG, "" + textSizeBeans.get(position).textValue);
            // Stores the numeric size from textSize_value and its title. For example, position 0
            // saves textSizeValues[0] under "setting_textsize" and textSizeTitles[0] under
            // "setting_texttitle".
            ConfigPrefs.setInt(this, "setting_textsize", textSizeBeans.get(position).textValue);
            ConfigPrefs.setString(this, "setting_texttitle", textSizeBeans.get(position).textTitle);
            fontSizeText.setText(textSizeBeans.get(position).textTitle);
            fontSizeSelecting = false;
        }
        // Sent after either picker, even if neither flag was set, so listeners reload the
        // settings.
        Intent intent = new Intent();
        intent.setAction("update.setting");
        sendBroadcast(intent);

        optionDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same slide animation as the title-bar back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        // Returns false for every key, including back, so the event is not reported as consumed.
        return false;
    }

}
