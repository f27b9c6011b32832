/*
 * Reply listing the user's channels with description, type, level and order numbers, but without
 * the subscribe flag that AllChannelListBean carries.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 用户频道列表
 */

public class UserChannelListBean {

    public boolean retsuccess;
    public String retmessage;
    public List<ChannelList> channellist;

    public class ChannelList{

        public String channelid;
        public String channelname;
        public String channeldescribe;
        public int channeltypeno;
        public int channellevelno;
        public int channelorderno;
    }

}
