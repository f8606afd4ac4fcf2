/*
 * Stand-in for the ad SDK's settings (the SDK is not served): values kept in SharedPreferences,
 * with plain defaults.
 */
package com.stra.dc.external.config;

import android.content.Context;
import android.content.SharedPreferences;

public class DcConfig {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dc_config", Context.MODE_PRIVATE);
    }

    public static long getInstallTime(Context context) {
        return prefs(context).getLong("install_time", 0);
    }

    public static void setInstallTime(Context context, long time) {
        prefs(context).edit().putLong("install_time", time).apply();
    }

    public static void setToolbarClickTime(Context context, long time) {
        prefs(context).edit().putLong("toolbar_click_time", time).apply();
    }

    public static boolean isChargeLockOn(Context context) {
        return prefs(context).getBoolean("charge_lock_on", false);
    }

    public static boolean isUnlockCleanOn(Context context) {
        return prefs(context).getBoolean("unlock_clean_on", false);
    }

    public static boolean isApkCleanOn(Context context) {
        return prefs(context).getBoolean("apk_clean_on", false);
    }

    public static boolean isQuickCleanOn(Context context) {
        return prefs(context).getBoolean("quick_clean_on", false);
    }

    public static boolean isToolbarOn(Context context) {
        return prefs(context).getBoolean("toolbar_on", false);
    }

    public static String getChannelId(Context context) {
        return prefs(context).getString("channel_id", "default");
    }

    public static String getContextPackage(Context context) {
        return prefs(context).getString("context_package", context.getPackageName());
    }
}
