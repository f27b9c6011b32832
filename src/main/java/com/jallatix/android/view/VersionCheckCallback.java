/*
 * Handles the version check reply for UpdateManager. On success it parses the JSON into the
 * manager's versionInfo and compares the server versionno with the local versionName part by part.
 * It shows the update dialog only when the server is newer, and otherwise may toast that there is
 * no update. On HTTP 401 it flags a token request, asks the application for a new token and
 * registers a TokenRetryListener that reruns the check.
 */
package com.jallatix.android.view;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.CheckUpVersionBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

// 检查版本  回调
class VersionCheckCallback extends RequestCallBack<String> {
    final UpdateManager manager;
    final boolean showToast;

    VersionCheckCallback(UpdateManager manager, boolean showToast) {
        this.manager = manager;
        this.showToast = showToast;
    }

    /**
     * Treats a missing part as 0, so 1.2 and 1.2.0 tie in the third position; a part that is not a
     * number throws NumberFormatException.
     */
    private static int versionPart(String[] version, int index) {
        return index < version.length ? Integer.parseInt(version[index]) : 0;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        int status = e.getExceptionCode();
        LogUtils.i("UpdateManager", "appRun请求失败 ：状态码 =" + e.getExceptionCode());
        // Only 401 triggers a retry; any other failure is only logged.
        if (status == 401) {
            // 申请token
            ConfigPrefs.setBoolean(UpdateManager.context, "get_token", true);
            BaseApplication application = (BaseApplication) UpdateManager.context.getApplicationContext();
            application.getAccessToken();
            application.setOnTokenRequestListener(new TokenRetryListener(this));
        }

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        LogUtils.i("UpdateManager", "检查版本  请求成功 ：" + responseInfo.result);
        String json = responseInfo.result;
        // Replies without this success marker are ignored entirely, with no toast.
        if (json.contains("成功")) {
            Gson gson = new Gson();
            manager.versionInfo = gson.fromJson(json, CheckUpVersionBean.class);
            String localVersion = UpdateManager.getVersionCode(UpdateManager.context);
            // 检查软件版本

            if (manager.versionInfo.versionno.equals(localVersion)) {

                LogUtils.i("UpdateManager", manager.versionInfo.versionno + "  ---------  " + UpdateManager.getVersionCode(UpdateManager.context));
                if (showToast) {
                    ToastHelper.showShort(UpdateManager.context, "没有新版本");
                }
            } else {
                String[] server_version = manager.versionInfo.versionno.split("\\.");
                String[] local_version = localVersion.split("\\.");

                server_version.toString();
                LogUtils.i("UpdateManager", "" + server_version.length);
                LogUtils.i("UpdateManager", "" + local_version.length);

                // The first two parts must exist on both sides, while the third goes through
                // versionPart. For example, server 2.0.1 against local 1.9.9 wins on the first
                // part, while 1.2 against 1.2.0 ties at every level, so no dialog appears.
                if (Integer.parseInt(server_version[0]) > Integer.parseInt(local_version[0])) {
                    manager.showUpdateDialog();
                } else if (Integer.parseInt(server_version[0]) == Integer.parseInt(local_version[0]) && Integer.parseInt(server_version[1]) > Integer.parseInt(local_version[1])) {
                    manager.showUpdateDialog();
                } else if (Integer.parseInt(server_version[0]) == Integer.parseInt(local_version[0]) && Integer.parseInt(server_version[1]) == Integer.parseInt(local_version[1]) && versionPart(server_version, 2) > versionPart(local_version, 2)) {
                    manager.showUpdateDialog();
                } else {
                    if (showToast) {
                        ToastHelper.showShort(UpdateManager.context, "没有新版本");
                    }
                    LogUtils.i("UpdateManager", "没有更新-------------------------");
                }
            }


        }
    }


}
