/*
 * Wraps a runtime permission request in its own activity so the caller gets the outcome through
 * onActivityResult. The static starter packs the permission names into the launching intent.
 * onCreate asks for them once, and onRequestPermissionsResult turns the grant array into
 * PERMISSIONS_GRANTED or PERMISSIONS_DENIED and finishes, which hands that code back to the
 * caller.
 */
package com.jallatix.android.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jallatix.android.utils.LogUtils;

/**
 * 权限申请界面：申请传入的权限，全部授予时以 PERMISSIONS_GRANTED 结束，有任一被拒绝时以 PERMISSIONS_DENIED 结束
 */
public class PermissionsActivity extends Activity {
    private static final String TAG = "PermissionsActivity";
    public static final int PERMISSIONS_GRANTED = 0; // 全部授予
    public static final int PERMISSIONS_DENIED = 1; // 有权限被拒绝
    private static final String EXTRA_PERMISSIONS = "com.jallatix.android.permissions";
    /**
     * Used only for the system permission request; the caller's own requestCode is used just for
     * the activity result.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * 启动权限申请界面，结果回到 activity.onActivityResult(requestCode, ...)
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // 重建时申请仍在进行，不再重复申请
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 没有结果（申请被中断）也按拒绝处理
        boolean allGranted = grantResults.length > 0;
        // One entry other than PERMISSION_GRANTED is enough to deny the whole request, e.g.
        // {GRANTED, DENIED} gives PERMISSIONS_DENIED.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        LogUtils.i(TAG, "权限申请结果：" + (allGranted ? "全部授予" : "有权限被拒绝"));
        setResult(allGranted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
        // Finishing at once delivers the result code; no data intent is attached.
        finish();
    }
}
