/*
 * Runtime permission helpers. Location requests are skipped when already granted, storage checks
 * use the application context, and isAllGranted reads the results an activity receives. The
 * request codes 5, 6 and 7 let onRequestPermissionsResult tell the requests apart.
 */
package cn.tormezo.ticket.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.tormezo.ticket.base.BaseApp;

/**
 * Runtime permissions; a check answers 0 (PackageManager.PERMISSION_GRANTED) when granted.
 */
public class PermissionUtils {

    public static final int REQUEST_COARSE_LOCATION = 5;
    public static final int REQUEST_FINE_LOCATION = 6;
    public static final int REQUEST_STORAGE = 7;

    public static void requestCoarseLocationPermission(Activity activity) {
        request(activity, REQUEST_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestFineLocationPermission(Activity activity) {
        request(activity, REQUEST_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static int checkReadStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApp.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static int checkWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApp.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermissions(Activity activity) {
        // Always asks for both storage permissions in one request, with no prior check.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    public static boolean isAllGranted(int[] grantResults) {
        // An empty array, as delivered when a request is cancelled, counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            // For example, [0, -1] gives false at the second entry, while [0, 0] gives true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void request(Activity activity, int requestCode, String permission) {
        // When the permission is already granted, no dialog opens and no result callback arrives,
        // so callers must check before waiting for one.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
