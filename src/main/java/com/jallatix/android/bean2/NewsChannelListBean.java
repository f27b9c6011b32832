/*
 * Paged news list for a channel; each entry has an id, time, title, source, image and cover URLs,
 * a comment count and an isleft flag.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 新闻频道数据
 */

public class NewsChannelListBean {

    public boolean retsuccess;
    public String retmessage;
    public int pagesize;
    public int pageindex;
    public List<NewsList> newslist;

    /**
     * NewsList is an inner class, so this returns a new empty entry tied to this bean.
     */
    public NewsList getNewsList() {
        return new NewsList();
    }

    public class NewsList{

        public String newsid;
        public String timedt;
        public String newstitle;
        public String newsorigin;
        public String imageurl;
        public String coverurl;
        public String commentcount;
        public boolean isleft;

    }


}
