/*
 * Paged reply listing companies; each entry has the company's name and logo and one article's
 * title, author, source, images, time and comment count.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 企业列表(json)
 */

public class CompanyInfoBean {

    public boolean retsuccess;
    public String retmessage;
    public int pagesize;
    public int pageindex;
    public List<CorpListBean> corplist;

    /**
     * CorpListBean is a non-static inner class, so it needs an enclosing instance. Each call
     * returns a new empty one bound to this bean; it is not an element of corplist.
     */
    public CorpListBean getCorpListBean() {
        return new CorpListBean();
    }

    public class CorpListBean{

        public String corppid;
        public String corpname;
        public String corplogo;
        public String articleid;
        public String articletitle;
        public String articleauthor;
        public String articleorigin;
        public String imageurl;
        public String coverurl;
        public String timedt;
        public String commentcount;


    }
}
