/*
 * Adjusts the share content for each target platform before sending. Sina Weibo gets the stored
 * text with the suffix appended, Renren gets the text alone, and any other platform keeps the
 * parameters it already had. Every call logs the platform name.
 */
package com.jallatix.android.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

final class ShareTextCustomizer implements ShareContentCustomizeCallback {
    final String text;
    final String suffix;
    ShareTextCustomizer(String text, String suffix) {
        this.text = text;
        this.suffix = suffix;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // 按平台改写分享内容
        if("SinaWeibo".equals(platform.getName())) {
            paramsToShare.setText(text + suffix);
            System.out.println("分享到微博了");
        }
        if("Renren".equals(platform.getName())) {
            paramsToShare.setText(text);
            System.out.println("分享到微博了");
        }
        LogUtils.info("ShareUtils",platform.getName());
    }
}
