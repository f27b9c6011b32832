/*
 * Holds process-wide static settings; apart from the constant MAX_COUNT, every field is mutable
 * and shared by all code that reads it.
 */
package com.jallatix.android.utils;

public class GlobalConfig {

    public static final int MAX_COUNT = 99999;

    public static int DELAY_MS = 500;
    public static boolean debugEnabled = false;
    public static boolean enabled = true;
    public static int pageSize;
    public static int pageIndex;
    public static int screenWidth;
}
