/*
 * Reply for a single news comment. It gives the comment's text and time, its vote and reply counts
 * as ints, and the user's vote state, plus the news item's id, title, time and media URLs.
 */
package com.jallatix.android.bean2;

/**
 * 获取新闻评论详情页json
 */

public class SingleCommentListBean {

    public boolean retsuccess;
    public String retmessage;
    public String commentid;
    public String commenttimedt;
    public String commentcontent;
    public int commentgoodupcount;
    public int commentgooddowncount;
    public int commentreplycount;
    public boolean commentisgoodup;
    public boolean commentisgooddown;
    public String newstitle;
    public String newstimedt;
    public String newsimageurl;
    public String newscoverurl;
    public String newsvideourl;
    public String newsprefixurl;
    public String newsid;

}
