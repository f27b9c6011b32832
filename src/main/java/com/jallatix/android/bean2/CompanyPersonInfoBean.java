/*
 * Reply describing one company: its id, name, logo and description, whether the user subscribes,
 * and the subscriber count as a string.
 */
package com.jallatix.android.bean2;

/**
 * 企业信息
 */

public class CompanyPersonInfoBean {

    public boolean retsuccess;
    public String retmessage;
    public String corppid;
    public String corpname;
    public String corplogo;
    public String corpdesc;
    public boolean subscribe;
    public String subscribecount;

}
