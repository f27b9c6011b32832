// Stand-in for the Umeng push SDK's PushAgent (an outside service; nothing is pushed): the on/off switch only,
// kept in SharedPreferences "push_agent_stand_in" (on until disable() is called).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static PushAgent getInstance(Context ctx) {
        return new PushAgent(ctx);
    }

    /**
     * Only stores the flag here; Umeng's enable() also registers the device for pushes.
     */
    public void enable() {
        prefs().edit().putBoolean("enabled", true).commit();
    }

    public void disable() {
        prefs().edit().putBoolean("enabled", false).commit();
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("push_agent_stand_in", Context.MODE_PRIVATE);
    }
}
