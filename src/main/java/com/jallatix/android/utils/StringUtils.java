/*
 * Treats null and zero-length strings as empty; whitespace is not trimmed.
 */
package com.jallatix.android.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null 或 "" 时为 true */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
