/*
 * Reply to setting the user portrait: a success flag and a message.
 */
package com.jallatix.android.bean2;

/**
 * 设置个人头像
 */

public class UpdateUserPicBean {

    public  boolean retsuccess;
    public  String retmessage;
}
