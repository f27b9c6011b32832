package com.peldatec.srqb.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.peldatec.srqb.activity.NewsDetailActivity;

public class ShareUtils {
	
	public static void showShare(final Context context, final String title, final String content, final String imageUrl) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		new NewsDetailActivity();
		final String url = NewsDetailActivity.mUrl;
		final String newsUrl = url.replace("App/AppReadSingle.aspx?", "Wx/Aspx/ReadSingle.aspx?");
		// title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(newsUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		//新分享渠道回调
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				System.out.println(platform.getName().toString());
				PreferenceUtils
						.setString(context, url, platform.getName()
								.toString());
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(content + newsUrl);
					System.out.println("分享到腾讯微博了");
				}
			}
		});
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(imageUrl);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(newsUrl);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSiteUrl(newsUrl);
		// 启动分享GUI
		oks.show(context);
	}
	
}
