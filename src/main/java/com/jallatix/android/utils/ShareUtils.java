/*
 * Opens a ShareSDK one-key share dialog for a news item. It initialises the SDK, stores the chosen
 * platform in ConfigPrefs, and fills an OnekeyShare with the title, text and link. The image is
 * either the remote imageUrl or the launcher icon. ShareTextCustomizer and ShareActionListener are
 * handed the content and context for callbacks during and after sharing.
 */
package com.jallatix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.peldatec.srqb.R;

public class ShareUtils {
	/**
	 * 新闻没有图片时分享的默认图片；分享结束后由 ShareActionListener 回收
	 */
	public static Bitmap defaultBitmap;

	/**
	 * 一键分享到 platform（ShareSDK 平台名），并记下分享渠道（ConfigPrefs "sharesdk_way"），分享成功后据此上报
	 */
	public static void showShare(final Context context, String platform, boolean silent, final String title, final String content, String url, final String imageUrl) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// The platform is written before the dialog is shown, so the stored value already exists
		// when any share callback runs.
		ConfigPrefs.setString(context, "sharesdk_way", platform);
		// 指定平台，silent 为 true 时不显示编辑界面直接分享
		oks.setPlatform(platform);
		oks.setSilent(silent);
		final String newsUrl = url;
		// title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(newsUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		//新分享渠道回调
		oks.setShareContentCustomizeCallback(new ShareTextCustomizer(content, newsUrl));
		oks.setCallback(new ShareActionListener(context));
		// When StringUtils reports imageUrl as empty, the image comes from a local resource
		// instead of a network address.
		if (!StringUtils.isEmpty(imageUrl)) {
			// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			oks.setImageUrl(imageUrl);
		} else {
			// Each image-less call decodes a new bitmap into the static field, replacing whatever
			// reference was there before.
			defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			oks.setImageData(defaultBitmap);
		}
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(newsUrl);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSiteUrl(newsUrl);
		// 启动分享GUI
		oks.show(context);
	}
	
}
