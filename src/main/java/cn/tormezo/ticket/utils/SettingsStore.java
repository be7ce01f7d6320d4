package cn.tormezo.ticket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.tormezo.ticket.base.BaseApp;

public class SettingsStore {

    /**
     * Every call opens the same private "appSettings" file through the application context, so all
     * screens share these values.
     */
    private static SharedPreferences getPrefs() {
        return BaseApp.getAppContext().getSharedPreferences("appSettings", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getString already sees the new value.
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
