/*
 * Reply for one comment on a company article. It gives the comment's text and time, its vote and
 * reply counts as strings, and whether the user voted it up or down. It also gives the article's
 * title, time, media URLs and id.
 */
package com.jallatix.android.bean2;

/**
 * 企业号评论详情
 */

public class CompanySecondCommentBean {

    public boolean retsuccess;
    public String retmessage;
    public String commentid;
    public String commenttimedt;
    public String commentcontent;
    public String commentgoodupcount;
    public String commentgooddowncount;
    public String commentreplycount;
    public boolean commentisgoodup;
    public boolean commentisgooddown;
    public String articletitle;
    public String articletimedt;
    public String articleimageurl;
    public String articlecoverurl;
    public String articlevideourl;
    public String articleprefixurl;
    public String articleid;

}
