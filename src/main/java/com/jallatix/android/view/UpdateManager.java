/*
 * Checks a server for a newer app version and, when the user agrees, downloads and installs it.
 * checkUpVersion posts the user id with a bearer token. VersionCheckCallback stores the reply in
 * versionInfo and calls showUpdateDialog when the server is newer. showDownloadDialog starts
 * DownloadThread, which saves the APK and reports to ProgressHandler through MSG_PROGRESS and
 * MSG_INSTALL. installApk opens the installer only when the saved package matches the installed
 * app's name and signatures.
 */
package com.jallatix.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.peldatec.srqb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.bean2.CheckUpVersionBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.LoginPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UpdateManager {

    // 服务器返回的版本信息
    CheckUpVersionBean versionInfo;
    /**
     * Read by the download loop after each chunk; once true, the loop ends without requesting
     * installation.
     */
    boolean cancelled = false;
    private static final String TAG = "UpdateManager";
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_INSTALL = 2;
    private ProgressBar progressBar;
    private Dialog progressDialog;
    private int progress;
    /**
     * Built with Handler's no-argument constructor, so it is bound to the looper of the thread
     * that creates UpdateManager; progress and install run on that thread.
     */
    private final ProgressHandler messageHandler;
    public static String cachedUrl;
    /**
     * Static and replaced on every construction; the callback and token listener reach the context
     * through it.
     */
    static Context context;
    private String userId;
    private String note;
    private String label;

    public static int updateFlag;

    public UpdateManager(Context context) {
        this.context = context;
        messageHandler = new ProgressHandler();

    }

    /**
     * 检测软件更新
     */

    public void checkUpVersion(final boolean isShowToast) {
        LoginDbHelper loginDbHelper = new LoginDbHelper(context);
        SQLiteDatabase sqLiteDatabase = loginDbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("login_info", null, null, null, null, null, null);
        // Every row is read and the last one wins; with an empty table userId keeps its previous
        // value, null at first.
        while (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
        }
        LogUtils.i(TAG, "mUserId :" + userId);
        cursor.close();
        sqLiteDatabase.close();
        LogUtils.i(TAG, "versionCode :" + getVersionCode(context));

        // A 401 reply makes the callback fetch a new token and rerun this method with the same
        // isShowToast.
        String token = ConfigPrefs.getString(context, "token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map map = new HashMap();
        map.put("userid", userId);
        map.put("appid", "YOUR_APP_ID");
        map.put("typeno", "1");
        JSONObject jsonObject = new JSONObject(map);
        try {
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader("Authorization", "Bearer " + token);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.api.example/api/app/validversion", params, new VersionCheckCallback(this, isShowToast));
    }

    /**
     * 获取软件版本号
     */
    public static String getVersionCode(Context context) {
        // Returned when the package lookup fails; the normal result is the manifest versionName,
        // whose dotted parts the callback compares.
        String versionCode = "1";
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionName
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 显示软件更新对话框
     */
    final void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件更新");
        // versionInfo must already be set by the callback; an empty description falls back to a
        // generic prompt.
        if (TextUtils.isEmpty(versionInfo.versiondesc)) {
            builder.setMessage("发现新版本，请更新！");
        } else {
            builder.setMessage(versionInfo.versiondesc);
        }
        builder.setPositiveButton("更新", new UpdateConfirmListener(this));
        builder.setNegativeButton("稍后更新", new UpdateLaterListener(this));
        builder.create().show();
    }

    /**
     * 显示软件下载对话框
     */
    final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在下载");
        View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DownloadCancelListener(this));
        progressDialog = builder.create();
        progressDialog.show();
        // The progress bar is assigned above before the thread starts, so no progress message can
        // arrive before it exists.
        startDownload();
    }

    /**
     * 下载apk
     */
    private void startDownload() {
        new DownloadThread().start();
    }

    /**
     * 下载线程
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                URL url = new URL(versionInfo.versionurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();

                InputStream ins = conn.getInputStream();
                // Fixed name built from the app_name string, so each download overwrites the last
                // and installApk finds it by the same name.
                File file = new File(context.getExternalFilesDir(null), context.getResources().getString(com.android.v4libary.R.string.app_name) + ".apk");

                LogUtils.i(TAG, "PATH:" + file.toString());
                FileOutputStream fos = new FileOutputStream(file);

                int count = 0;
                byte[] buf = new byte[1024];
                do {
                    int numread = ins.read(buf);
                    count += numread;
                    // Percentage of bytes so far: 1024 of 2048 bytes gives 50. The handler reads
                    // the field when it runs, so it may show a later value.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    messageHandler.sendEmptyMessage(MSG_PROGRESS);
                    // A non-positive read means the stream ended, so installation is requested and
                    // the loop exits.
                    if (numread > 0) {
                        fos.write(buf, 0, numread);
                    } else {
                        // 下载完成
                        messageHandler.sendEmptyMessage(MSG_INSTALL);
                        break;
                    }
                } while (!cancelled);
                fos.close();
                ins.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            progressDialog.dismiss();
        }
    }

    /**
     * 显示进度
     */
    class ProgressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // MSG_PROGRESS copies the latest shared progress value into the bar; MSG_INSTALL
            // starts installation.
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(progress);
                    break;
                case MSG_INSTALL:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    }

    // 安装APK
    private void installApk() {
        // 1.记录标识
        LoginPrefs.setBoolean(context, "is_first", true);
        // 2.安装APK

        File file = new File(context.getExternalFilesDir(null), context.getResources().getString(com.android.v4libary.R.string.app_name) + ".apk");
        // The is_first flag above is written before this and the signature check, so it stays set
        // even when installation is skipped.
        if (!file.exists()) {
            return;
        }
        if (!hasInstalledAppSignature(file)) {
            LogUtils.i(TAG, "APK signature mismatch: " + file.toString());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the system package installer on the saved APK through a file URI.
        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // 校验APK包名和签名与当前应用一致
    private boolean hasInstalledAppSignature(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // An unparsable archive, one without signatures, or one for another package is rejected
        // before the installed app is queried.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Compares both signature arrays element by element in order, so any extra, missing or
            // different certificate fails.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


}
