/*
 * Finishes a profile update for AccountManagementActivity. On a reply containing "true", it first
 * copies the cropped portrait to a fixed external-storage file if a new portrait was chosen, and
 * records that path in preferences. It then sets an upload flag in preferences and writes the
 * nick, description, gender and portrait into the user's login_info row. Finally it runs
 * SaveSuccessRunnable2 on the UI thread. Other success replies show a "save failed" toast. A 401
 * failure starts a token refresh with AccountTokenListener, and other failures are only logged.
 */
package com.jallatix.android.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.FileUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.io.File;

/**
 * @描述：个人信息更新返回的结果回调
 */
class UserInfoUpdateCallback extends RequestCallBack<String>
{
    final AccountManagementActivity activity;

    /**
     * Null when the portrait was not changed; it decides both whether the file is copied and
     * whether the userportrait column is written.
     */
    final String portraitPath;

    UserInfoUpdateCallback(AccountManagementActivity activity, String portraitPath)
    {
        this.activity = activity;
        this.portraitPath = portraitPath;
    }

    /**
     * 成功返回数据
     *
     * @param responseInfo 获取的数据
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        LogUtils.i("AccountManagementActivity", "upDateUserInfo 更新用户信息成功： " + responseInfo.result);
        if (responseInfo.result.contains("true"))
        {
            // 如果修改了头像，才更新本地头像文件
            if (portraitPath != null)
            {
                // 本地路径
                String portraitNewPath = Environment.getExternalStorageDirectory() + "/srqb_img";
                // 复制新头像到固定路径
                FileUtils.copyFile(activity.cropUri.getPath(), portraitNewPath, activity.LOCAL_IMAGE_NAME + ".jpg");
                // The source of the copy is the cropped image at activity.cropUri. The destination
                // is srqb_img/LOCAL_IMAGE_NAME.jpg under external storage, and that path is what
                // "sp_user_pic" stores.
                File fileNewUserPortrait = new File(portraitNewPath, activity.LOCAL_IMAGE_NAME + ".jpg");
                ConfigPrefs.setString(activity.getApplicationContext(), "sp_user_pic", fileNewUserPortrait.getPath());
            }
            // The key is the user id followed by "uploding", so each user has a separate flag; for
            // user id 42, the key is "42uploding".
            ConfigPrefs.setBoolean(activity.getApplicationContext(), activity.userId + "uploding", true);
            // 数据库更新
            LoginDbHelper dbHelper = new LoginDbHelper(activity);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // isEmpty also rejects "". So an empty path skips this column, even though the null
            // check above let the copy run.
            if (!TextUtils.isEmpty(portraitPath))
            {
                cv.put("userportrait", portraitPath);
            }
            // The nickname is read from a static field on AccountManagementActivity, not from this
            // activity instance.
            cv.put("usernick", AccountManagementActivity.nickname);
            cv.put("userdescribe", activity.describe);
            cv.put("usergenderid", activity.originalGender);
            // Only the row whose userid equals activity.userId changes; if no row matches, nothing
            // is written.
            db.update("login_info", cv, "userid=?", new String[]{activity.userId});
            db.close();
            activity.runOnUiThread(new SaveSuccessRunnable2(this));
        } else
        {
            ToastHelper.showShort(activity.getApplicationContext(), "保存失败");
        }
    }

    /**
     * 返回错误信息
     *
     * @param e    错误
     * @param info 错误信息
     */
    @Override
    public void onFailure(HttpException e, String info)
    {
        LogUtils.i("AccountManagementActivity", "upDateUserInfo 更新用户信息失败： " + e.getExceptionCode());
        int codeState = e.getExceptionCode();
        // Only 401 leads to a retry; other codes show the user no message.
        if (codeState == 401)
        {
            ConfigPrefs.setBoolean(activity.getApplicationContext(), "get_token", true);
            BaseApplication baseApplication = (BaseApplication) activity.getApplicationContext();
            baseApplication.getAccessToken();
            baseApplication.setOnTokenRequestListener(new AccountTokenListener(this));
        }
    }
}
