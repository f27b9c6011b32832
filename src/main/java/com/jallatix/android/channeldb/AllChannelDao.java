/*
 * Reuses every ChannelDao operation; only the helper and table name handed to the parent differ.
 */
package com.jallatix.android.channeldb;

import android.content.Context;

/**
 * 备选频道操作类：与 ChannelDao 相同的操作，作用于 ChannelDbHelper2 的 allChannel 表
 */
public class AllChannelDao extends ChannelDao {

    public AllChannelDao(Context context, String dbName) {
        super(context, dbName, new ChannelDbHelper2(context), "allChannel");
    }
}
