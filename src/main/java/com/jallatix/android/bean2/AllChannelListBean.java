/*
 * Reply listing every channel, with a success flag and a message; each entry also says whether the
 * user subscribes to it and carries its type, level and order numbers.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 用户配置频道列表
 */

public class AllChannelListBean {

    public boolean retsuccess;
    public String retmessage;
    public List<ChannelList> channellist;

    public class ChannelList{

        public String channelid;
        public String channelname;
        public String channeldescribe;
        public boolean subscribe;
        public int channeltypeno;
        public int channellevelno;
        public int channelorderno;
        public int suborderno;

    }
}
