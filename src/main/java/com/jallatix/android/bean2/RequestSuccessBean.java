/*
 * Generic reply carrying only a success flag and a message.
 */
package com.jallatix.android.bean2;

/**
 * 发生请求，返回结果
 */

public class RequestSuccessBean {

    public boolean retsuccess;
    public String retmessage;
}
