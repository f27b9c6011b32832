/*
 * Copies GlobalConfig.enabled once, when this class is first initialised.
 */
package com.jallatix.android.utils;

/**
 * 频道网格动画锁，与 GlobalConfig.enabled 同义（写入方两者同时写）
 */
public class AppConstants {
    public static boolean enabled = GlobalConfig.enabled;
}
