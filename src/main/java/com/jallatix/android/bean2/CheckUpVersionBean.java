/*
 * Upgrade-check reply giving the latest version's number, name, description and download URL,
 * along with the result flag.
 */
package com.jallatix.android.bean2;

/**
 * 检测升级信息
 */

public class CheckUpVersionBean {

    public boolean retsuccess;
    public String retmessage;
    public String versionno;
    public String versionname;
    public String versiondesc;
    public String versionurl;

}
