/*
 * Reply with a success flag and a list of keywords, each given by id and text, the same two fields
 * as KeyWorldListBean.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 关键字返回数据的
 */

public class SearchHotworldBean {

    public boolean retsuccess;
    public String retmessage;
    public List<KeyWorldList> keywordlist;

    public class KeyWorldList{

        public String keyid;
        public String keyword;


    }
}
