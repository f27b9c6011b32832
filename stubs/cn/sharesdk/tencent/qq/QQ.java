// Stand-in for ShareSDK's QQ platform (an outside service; no real sharing or sign-in happens): its name only.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
