/*
 * Reply after posting a news comment; it echoes the new comment's id, text, parent id, time, vote
 * state and counts.
 */
package com.jallatix.android.bean2;

/**
 * 新闻评论提交后返回的数据
 */

public class SubmitCommentInfo {

    public boolean retsuccess;
    public String retmessage;
    public String commentid;
    public String commentcontent;
    public String commentpid;
    public int goodupcount;
    public int gooddowncount;
    public boolean isgoodup;
    public boolean isgooddown;
    public String timedt;
    public int replycount;
}
