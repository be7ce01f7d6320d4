// Stand-in for Umeng's analytics setup (not served): it only logs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init device type " + deviceType + " (stand-in)");
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("UMConfigure", "log enabled " + enabled + " (stand-in)");
    }
}
