/*
 * Paged reply of news entries; besides the news id, each has a user news id, time, title,
 * description, and image and cover URLs.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 左滑新闻(json)
 */

public class LeftNewsListBean {

    public boolean retsuccess;
    public String retmessage;
    public int pagesize;
    public int pageindex;
    public List<NewsList> newslist;

    public class NewsList{

        public String usernewsid;
        public String newsid;
        public String timedt;
        public String newstitle;
        public String newsdescribe;
        public String imageurl;
        public String coverurl;


    }
}
