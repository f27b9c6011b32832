// Stand-in for the JPush client's JPushInterface (an outside service; nothing is registered or pushed):
// init and debug mode do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
    }
}
