/*
 * Reply to an app-run report: a result flag, a message and the returned user id.
 */
package com.jallatix.android.bean2;

/**
 * App运行情况类
 */

public class AppRunBean {

    public boolean retsuccess;
    public String retmessage;
    public String userid;
}
