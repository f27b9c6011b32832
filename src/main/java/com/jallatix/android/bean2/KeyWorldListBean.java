/*
 * One keyword entry, holding its id and text, with no result flag.
 */
package com.jallatix.android.bean2;

/**
 * 关键字信息
 */

public class KeyWorldListBean {

    public String keyid;
    public String keyword;

}
