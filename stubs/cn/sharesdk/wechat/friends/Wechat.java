// Stand-in for ShareSDK's Wechat platform (an outside service; no real sharing or sign-in happens): its name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
