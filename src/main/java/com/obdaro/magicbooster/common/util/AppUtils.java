/*
 * Reads and writes settings in MyApplication's shared preferences, writes flags to named
 * preference files, exposes the version name, and computes the startup memory figure. Every get
 * and put except putPreference goes to the same store, so a value written here is seen by
 * MainConfig and any other reader of those preferences.
 */
package com.obdaro.magicbooster.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.obdaro.magicbooster.main.MyApplication;

/**
 * Reads and writes the app's preferences (MyApplication.getPreferences) and named preference
 * files.
 */
public class AppUtils {

    /**
     * Each accessor below goes through the application's preferences rather than a file chosen by
     * the caller.
     */
    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getPreferences();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Writes to a separate named file in private mode, not the app's main preferences.
     */
    public static void putPreference(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Set by AppInitializer when the application starts.
     */
    public static String getVersionName() {
        return MyApplication.versionName;
    }

    public static boolean isAnalyticsEnabled() {
        // Counts as enabled when the key was never stored.
        return preferences().getBoolean("analytics_enabled", true);
    }

    /**
     * Records how much of the device memory is in use, in percent, and marks the app ready.
     */
    public static void runStartupTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The guard avoids dividing by zero; if totalMem is not positive, memoryLevel keeps its
        // old value. Example: 4 GB total and 1 GB available gives 100 - 25 = 75. availMem * 100 is
        // done in long, so it does not overflow.
        if (info.totalMem > 0) {
            MyApplication.memoryLevel = (int) (100 - info.availMem * 100 / info.totalMem);
        }
        // Set whether or not the memory figure could be computed.
        MyApplication.isReady = true;
    }
}
