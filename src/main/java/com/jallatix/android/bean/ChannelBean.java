/*
 * Plain holder with public fields for one channel row; it has no logic of its own.
 */
package com.jallatix.android.bean;

/**
 * 频道（本地频道表的一行）
 */
public class ChannelBean {
    public int id;              // 数据库 _id
    public String name;         // 频道名
    public String channelid;    // 服务器频道id，也用作缓存表名
    public int sortid;          // 排序
    public int channeltypeno;   // 频道类型，见 EnumStateUtils.ChannelEnum
}
