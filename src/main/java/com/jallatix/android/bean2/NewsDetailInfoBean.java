/*
 * Full news detail reply: title, subtitle, author, source, time, body, keyword, media and share
 * URLs, comment count and collected state. It is Serializable, so a whole instance can be put into
 * an Intent or Bundle.
 */
package com.jallatix.android.bean2;

import java.io.Serializable;

/**
 * 查看新闻详情类
 */

public class NewsDetailInfoBean implements Serializable{

    public boolean retsuccess;
    public String retmessage;
    public String newsid;
    public String newstitle;
    public String newssubtitle;
    public String newsauthor;
    public String newsorigin;
    public String timedt;
    public String newscontent;
    public String newskeyword;
    public String imageurl;
    public String readurl;
    public String shareurl;
    public String coverurl;
    public String commentcount;
    public String videourl;
    public String prefixurl;
    public boolean iscollect;


}
