/*
 * Reply listing the user's own comments. Each entry pairs the comment's id, time and text with the
 * news item's id, title, time, description and media URLs.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 评论列表文件
 */

public class MyCommentListBean {

    public boolean retsuccess;
    public String retmessage;
    public List<CommentListBean> commentlist;

    public class CommentListBean{

        public String newsid;
        public String commentid;
        public String commenttimedt;
        public String commentcontent;
        public String newstitle;
        public String newstimedt;
        public String newsdescribe;
        public String newsimageurl;
        public String newscoverurl;
        public String newsvideourl;
        public String newsprefixurl;

    }
}
