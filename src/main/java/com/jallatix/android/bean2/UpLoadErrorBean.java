/*
 * Request body for an error-log upload: app, user and device identity, version, type and level
 * numbers, and the log lines.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 上传错误日志
 */

public class UpLoadErrorBean {

    public String appid;
    public String userid;
    public String devicesystem;
    public String devicemodel;
    public String deviceid;
    public String version;
    public int typeno;
    public int levelno;
    public List<String> contentlist;


}
