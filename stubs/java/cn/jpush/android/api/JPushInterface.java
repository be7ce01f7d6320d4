// Stand-in for the JPush client (not served): no push service runs; it logs and keeps the alias,
// and names the broadcast a custom message arrives in.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias = "";

    public static void setDebugMode(boolean debug) {
        Log.i("JPush", "debug mode " + debug + " (stand-in)");
    }

    /**
     * Only logs; JPush starts its service here.
     */
    public static void init(Context context) {
        Log.i("JPush", "init (stand-in)");
    }

    /**
     * Only stored here; JPush registers the alias with its server asynchronously.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i("JPush", "alias " + newAlias + " (stand-in)");
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = "";
        Log.i("JPush", "alias deleted (stand-in)");
    }

    public static String getAlias() {
        return alias;
    }
}
