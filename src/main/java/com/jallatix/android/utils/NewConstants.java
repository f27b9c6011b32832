/*
 * Holds app-wide constants: the default theme and list-style numbers, which are mutable statics,
 * the fixed success value and broadcast action, and two enums that map web skin and font size
 * choices to the integers handed to the page script.
 */
package com.jallatix.android.utils;

/**
 * 常量
 */
public class NewConstants {
    /** 主题颜色序号 1~10，选择对应的图标 */
    public static int defaultColorStyle = 1;
    /** 新闻列表样式：1 普通，2 卡片，3 图片左右交替 */
    public static int defaultLayoutType = 1;
    /** 企业评论、点赞接口返回字段 "f" 表示成功的值 */
    public static final String NETWORK_SUCCESS = "1";
    /** 评论、点赞出错时的广播（extra: flag="error", errorinfo） */
    public static final String UPDOWN_BROADCAST = "updown_broadcast";
    /** 获取访问令牌（POST 表单 grant_type=client_credentials，返回 AccessTokenBean） */
    public static final String TOKEN_URL = "http://app.api.example/token";

    /** 网页皮肤，传给 jsObject.setSkinMode */
    public enum ThemeWebStyle {
        DAY_01(1), NIGHT_02(2);

        private int value;

        ThemeWebStyle(int value) {
            this.value = value;
        }

        /**
         * Returns the integer for the page script, e.g. NIGHT_02 gives 2.
         */
        public int getEnumValue() {
            return value;
        }
    }

    /** 网页字号（小、中、大、特大），传给 jsObject.setFontSize */
    public enum ThemeWebTextSize {
        LAYOUT_01(1), LAYOUT_02(2), LAYOUT_03(3), LAYOUT_04(4);

        private int value;

        ThemeWebTextSize(int value) {
            this.value = value;
        }

        /**
         * LAYOUT_03 gives 3.
         */
        public int getEnumValue() {
            return value;
        }
    }
}
