// Stand-in for ShareSDK's Wechat platform (an outside service; no real sharing or sign-in happens): its name only.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
