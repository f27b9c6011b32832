/*
 * Event types for EventBus; the refresh event carries no fields.
 */
package com.jallatix.android.event;

/**
 * 频道相关的EventBus事件
 */
public class ChannelEvents {

    /** 频道列表已改变，需要刷新 */
    public static class ChannelRefreshEvent {
        public ChannelRefreshEvent() {
        }
    }
}
