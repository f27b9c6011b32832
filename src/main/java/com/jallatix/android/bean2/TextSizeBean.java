/*
 * Pairs a text size's display title with its integer value.
 */
package com.jallatix.android.bean2;

/**
 * 字体大小
 */

public class TextSizeBean {

    public String textTitle;
    public int textValue;
}
