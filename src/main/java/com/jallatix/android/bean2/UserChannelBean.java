/*
 * One channel choice sent to the server: a channel id and its position.
 */
package com.jallatix.android.bean2;

public class UserChannelBean {

    public String channelid;
    public int channelorderno;

}
