/*
 * Tells whether this app lacks any of a set of permissions, checked for the current process id and
 * uid; only the application context is kept, so no Activity is held.
 */
package com.jallatix.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限检查
 */
public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 有任一权限未授予时为 true */
    public boolean lacksPermissions(String... permissions) {
        // An empty list gives false.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
