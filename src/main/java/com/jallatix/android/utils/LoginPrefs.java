/*
 * Static read and write helpers for the private "login" preferences file; every call looks the
 * file up again from the given Context, and the setters write synchronously with commit, so a
 * value is stored before the call returns.
 */
package com.jallatix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息（SharedPreferences 文件 "login"，SettingActivity 也直接读写这个文件）
 */
public class LoginPrefs {
    private static final String PREFS_NAME = "login";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return prefs(context).getString(key, null);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
