// Stand-in for ShareSDK's SinaWeibo platform (an outside service; no real sharing or sign-in happens): its name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
