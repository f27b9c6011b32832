/*
 * Request body that sets a user's channels as pairs of channel id and order.
 */
package com.jallatix.android.bean2;

import java.util.List;

/**
 * 修改用户频道
 */

public class UpdateUserChannelBean {

    public String userid;
    public String appid;
    public List<UserChannelBean> channellist;



}
