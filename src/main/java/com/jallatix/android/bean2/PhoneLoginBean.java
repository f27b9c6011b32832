/*
 * Reply to a phone login: a result flag, a message, and the user's id, name, nickname, phone,
 * portrait, gender id and name, and description.
 */
package com.jallatix.android.bean2;

/**
 * 手机登陆
 */

public class PhoneLoginBean {

    public boolean retsuccess;
    public String retmessage;
    public String userid;
    public String username;
    public String usernick;
    public String userphone;
    public String userportrait;
    public String usergenderid;
    public String usergendername;
    public String userdescribe;
}
