// Stand-in for ShareSDK's ShareSDK entry point (an outside service; no real sharing or sign-in happens).
// Seed a sign-in account with seedAccount(...) or the system property sharesdk.seed.<platform>=<userId>,<nickname>[,<gender>[,<iconUrl>]].
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static volatile Context context;
    private static final Map<String, String[]> SEEDS = new HashMap<String, String[]>();

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** Seeds (userId non-null) or removes (userId null) the account that showUser on this platform signs in with. */
    public static synchronized void seedAccount(String platformName, String userId, String nickname, String gender, String iconUrl) {
        if (userId == null) {
            SEEDS.remove(platformName);
        } else {
            SEEDS.put(platformName, new String[] { userId, nickname, gender, iconUrl });
        }
    }

    static synchronized HashMap<String, Object> seeded(String name) {
        String[] s = SEEDS.get(name);
        String prop = System.getProperty("sharesdk.seed." + name);
        if (s == null && prop != null && prop.length() > 0) {
            s = java.util.Arrays.copyOf(prop.split(",", 4), 4);
        }
        if (s == null) {
            return null;
        }
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("userId", s[0]);
        m.put("nickname", s[1]);
        m.put("gender", s[2]);
        m.put("icon", s[3]);
        // The token and unionid are built from the name and user id, whereas the real SDK receives
        // them from the platform's sign-in. This non-null token is what later makes isValid true.
        m.put("token", "stand-in-token-" + name + "-" + s[0]);
        m.put("unionid", "stand-in-union-" + s[0]);
        return m;
    }

    static SharedPreferences prefs() {
        return context.getSharedPreferences("sharesdk_stand_in", Context.MODE_PRIVATE);
    }
}
