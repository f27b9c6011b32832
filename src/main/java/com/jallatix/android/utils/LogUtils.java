/*
 * Logs messages at info level; a null message is logged as the text "null" because of
 * String.valueOf.
 */
package com.jallatix.android.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** 与 i 相同 */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }
}
