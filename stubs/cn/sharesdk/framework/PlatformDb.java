// Stand-in for ShareSDK PlatformDb (an outside service; no real sign-in happens): the account a platform holds,
// kept in SharedPreferences "sharesdk_stand_in" under "<platform>.<key>".
package cn.sharesdk.framework;

import android.content.SharedPreferences;

import java.util.Map;

public class PlatformDb {
    private final String prefix;

    PlatformDb(String platformName) {
        this.prefix = platformName + ".";
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserGender() {
        return get("gender");
    }

    public String get(String key) {
        return ShareSDK.prefs().getString(prefix + key, null);
    }

    void putAll(Map<String, Object> values) {
        SharedPreferences.Editor e = ShareSDK.prefs().edit();
        for (Map.Entry<String, Object> v : values.entrySet()) {
            e.putString(prefix + v.getKey(), v.getValue() == null ? null : v.getValue().toString());
        }
        e.commit();
    }

    void clear() {
        SharedPreferences p = ShareSDK.prefs();
        SharedPreferences.Editor e = p.edit();
        for (String key : p.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                e.remove(key);
            }
        }
        e.commit();
    }
}
