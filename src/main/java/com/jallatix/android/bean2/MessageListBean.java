/*
 * Reply listing messages with a success flag; each message carries an id, time and content, plus
 * the sender's id, portrait and nickname.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 消息列表
 */

public class MessageListBean {

    public boolean retsuccess;
    public String retmessage;
    public List<MessageList> messagelist;

    public class MessageList{

        public String messageid;
        public String messagetimedt;
        public String messagecontent;
        public String userid;
        public String userportrait;
        public String usernick;


    }
}
