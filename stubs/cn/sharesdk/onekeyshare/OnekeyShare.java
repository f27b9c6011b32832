// Stand-in for onekeyshare OnekeyShare (an outside service; no platform sharing happens): show() runs the customize callback
// for the chosen platform, then hands text + url to the system share sheet and reports to the listener whether it started.
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private String title, text, url, platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    // The empty setters are called by the app; the system share sheet has no use for their values.
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImageData(Bitmap imageData) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void show(Context context) {
        final Platform plat = ShareSDK.getPlatform(platform);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        customizeCallback.onShare(plat, params);
        String body = params.getText() == null ? "" : params.getText();
        // The real OnekeyShare hands the url to the platform as its own field. Here it joins the
        // text after a space, unless the text already holds it: text "Read" with url U gives "Read
        // U", and null text gives U alone.
        if (url != null && !body.contains(url)) {
            body = body.length() == 0 ? url : body + " " + url;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_SUBJECT, title);
        Throwable failure = null;
        try {
            context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            failure = e;
        }
        final PlatformActionListener l = callback;
        final Throwable error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    l.onComplete(plat, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    l.onError(plat, Platform.ACTION_SHARE, error);
                }
            }
        });
    }
}
