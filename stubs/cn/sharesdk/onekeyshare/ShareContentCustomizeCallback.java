// Stand-in for onekeyshare ShareContentCustomizeCallback (an outside service; no real sharing happens): edits the params per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
