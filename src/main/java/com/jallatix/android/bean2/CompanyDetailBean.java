/*
 * Reply for one company article: its text, author, source, time and content, plus image, read,
 * share, cover, video and prefix URLs, whether the user has collected it, and whether the user
 * subscribes to the company.
 */
package com.jallatix.android.bean2;

/**
 * 企业号详情
 */

public class CompanyDetailBean {

    public boolean retsuccess;
    public String retmessage;
    public String articleid;
    public String articletitle;
    public String articlesubtitle;
    public String articleauthor;
    public String articleorigin;
    public String timedt;
    public String articlecontent;
    public String corppid;
    public String articlekeyword;
    public String imageurl;
    public String readurl;
    public String shareurl;
    public String coverurl;
    /**
     * The comment count arrives here as a string, not an int.
     */
    public String commentcount;
    public String videourl;
    public String prefixurl;
    public boolean iscollect;
    public boolean subscribe;
}
