// Stand-in for ShareSDK's QQ platform (an outside service; no real sharing or sign-in happens): its name only.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
