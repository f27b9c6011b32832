/*
 * Builds the share panel's pages by walking the fixed platform list in order and starting a new
 * page every PAGE_SIZE entries.
 */
package com.jallatix.android.utils;

import cn.sharesdk.onekeyshare.CustomerLogo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的分享平台，按页分组（每页 PAGE_SIZE 个）。label 为 ShareSDK 平台名，分享和上报都用它。
 */
public class ShareInfoProvider {
    private static final int PAGE_SIZE = 8; // 两行，每行四个

    /** 与 shareRequest() 中的分享渠道编号一一对应 */
    private static final String[] PLATFORMS = {
            "Wechat", "WechatMoments", "WechatFavorite", "SinaWeibo",
            "QQ", "QZone", "TencentWeibo", "Renren",
            "ShortMessage", "Email"
    };

    public static List<List<CustomerLogo>> getShareInfo() {
        List<List<CustomerLogo>> pages = new ArrayList<List<CustomerLogo>>();
        List<CustomerLogo> page = null;
        for (int i = 0; i < PLATFORMS.length; i++) {
            // Pages start at indices 0, 8, 16 and so on, so the ten platforms give one page of 8
            // and one of 2.
            if (i % PAGE_SIZE == 0) {
                page = new ArrayList<CustomerLogo>();
                pages.add(page);
            }
            CustomerLogo logo = new CustomerLogo();
            // Only label is set; each call builds new logo objects.
            logo.label = PLATFORMS[i];
            page.add(logo);
        }
        return pages;
    }
}
