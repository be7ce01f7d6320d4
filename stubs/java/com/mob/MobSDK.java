// Stand-in for MobSDK (ShareSDK's base, not served): it only logs that it was started.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context) {
        Log.i("MobSDK", "init (stand-in)");
    }
}
