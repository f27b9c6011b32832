// Stand-in for ShareSDK Platform (an outside service; no real sign-in happens): showUser completes only for an account
// seeded into the stand-in (ShareSDK.seedAccount or -Dsharesdk.seed.<name>=...), else it reports onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 1;
    /** The action the stand-in OnekeyShare reports a share with. */
    public static final int ACTION_SHARE = 2;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getToken() != null;
    }

    public void removeAccount() {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The account argument is not used: the result is always this platform's seeded entry, whereas
     * the real ShareSDK uses it to choose whose profile to fetch. The answer is posted to the main
     * looper, so it arrives only once that looper runs.
     */
    public void showUser(String account) {
        final HashMap<String, Object> seeded = ShareSDK.seeded(name);
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (seeded != null) {
                    db.putAll(seeded);
                    l.onComplete(Platform.this, ACTION_USER_INFOR, seeded);
                } else {
                    l.onError(Platform.this, ACTION_USER_INFOR, new Throwable(
                            "ShareSDK stand-in: no sign-in service; no account seeded for " + name));
                }
            }
        });
    }

    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
