/*
 * Holds the channel type codes; only the company type is listed, and its code is read through
 * getChannelValue.
 */
package com.jallatix.android.utils;

/**
 * 状态枚举
 */
public class EnumStateUtils {

    /** 频道类型（服务器的 channeltypeno）：企业频道为 2，其它值为新闻频道 */
    public enum ChannelEnum {
        COMPANY_CHANNEL(2);

        private int value;

        ChannelEnum(int value) {
            this.value = value;
        }

        public int getChannelValue() {
            return value;
        }
    }
}
