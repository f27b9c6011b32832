/*
 * Empty marker classes for the event bus; posting ContentEvent makes ContentFragment redraw its
 * tabs and pages.
 */
package com.peldatec.srqb.event;

public class Event {
	public static class ChannelEvent {

	}

	// 刷新内容界面
	public static class ContentEvent {

	}
}
