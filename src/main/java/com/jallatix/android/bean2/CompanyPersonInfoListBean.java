/*
 * Paged reply of the companies a user follows; each entry carries the same article summary fields
 * as CompanyInfoBean.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 用户关注的企业列表
 */

public class CompanyPersonInfoListBean {

    public boolean retsuccess;
    public String retmessage;
    /**
     * The paging values are strings here, while CompanyInfoBean declares the same keys as ints.
     */
    public String pagesize;
    public String pageindex;
    public List<CompanyCorpList> corplist;

    public class CompanyCorpList{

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
