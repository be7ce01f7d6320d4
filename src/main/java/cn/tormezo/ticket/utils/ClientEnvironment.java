/*
 * Singleton that reports device facts: a tablet check, the display size in pixels and a JSON
 * summary for H5 pages.
 */
package cn.tormezo.ticket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facts about the device that the H5 pages are told of.
 */
public class ClientEnvironment {

    public static ClientEnvironment getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. Both LARGE and XLARGE pass, since XLARGE is the
        // higher constant.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int[] getWindowSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, then height, from the resources' display metrics.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Platform, OS version, app version, device model and screen size as JSON.
     */
    public String getUserEnv(Activity activity) {
        JSONObject env = new JSONObject();
        try {
            int[] size = getWindowSize(activity);
            // The puts run in order, so when the package lookup fails, the JSON keeps platform and
            // os_version but lacks app_version, device_model and screen.
            env.put("platform", "android");
            env.put("os_version", Build.VERSION.RELEASE);
            env.put("app_version", activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
            env.put("device_model", Build.MODEL);
            // For example, a 1080 by 1920 display gives "1080x1920".
            env.put("screen", size[0] + "x" + size[1]);
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return env.toString();
    }

    private static class InstanceHolder {
        private static final ClientEnvironment INSTANCE = new ClientEnvironment();
    }
}
