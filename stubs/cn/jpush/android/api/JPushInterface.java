// Stand-in for the JPush client's JPushInterface (an outside service; nothing is registered or pushed):
// init and debug mode are recorded only.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile boolean debugMode;
    private static volatile Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
