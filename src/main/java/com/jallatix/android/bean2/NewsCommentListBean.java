/*
 * Paged comment list for a news item. Each comment has its id and parent id, its text, its vote
 * counts as ints and the user's vote state. It also has its time, its reply count, and the
 * author's id, nickname and portrait.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 新闻评论列表json
 */

public class NewsCommentListBean {

    public boolean retsuccess;
    public String retmessage;
    public int pagesize;
    public int pageindex;
    public List<CommentList> commentlist;

    /**
     * Builds a fresh empty CommentList bound to this instance; the new entry is not added to
     * commentlist.
     */
    public CommentList getCommentList() {
        return new CommentList();
    }

    public class CommentList{

        public String commentid;
        public String commentpid;
        public String commentcontent;
        public int goodupcount;
        public int gooddowncount;
        public boolean isgoodup;
        public boolean isgooddown;
        public String timedt;
        public int replycount;
        public String userid;
        public String usernick;
        public String userportrait;

    }


}
