/*
 * Reply to a third-party login, with the same user fields as PhoneLoginBean: id, names, portrait,
 * gender, description and phone.
 */
package com.jallatix.android.bean2;

/**
 * 第三方登录
 */

public class ThirdPartyLoginBean {

    public boolean retsuccess;
    public String retmessage;
    public String userid;
    public String username;
    public String usernick;
    public String userportrait;
    public String usergenderid;
    public String usergendername;
    public String userdescribe;
    public String userphone;
}
