/*
 * Stand-in for the ad SDK's remote settings (the SDK is not served): values kept in
 * SharedPreferences, with plain defaults.
 */
package com.stra.dc.external.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dc_remote_config", Context.MODE_PRIVATE);
    }

    public static boolean isLockScreenEnabled(Context context) {
        return prefs(context).getBoolean("lock_screen_enabled", true);
    }

    public static void setLockScreenEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("lock_screen_enabled", enabled).apply();
    }

    public static void setUnlockTime(Context context, long time) {
        prefs(context).edit().putLong("unlock_time", time).apply();
    }

    public static boolean isMessageAdEnabled(Context context) {
        return prefs(context).getBoolean("message_ad_enabled", false);
    }

    public static int getMessageAdInterval(Context context) {
        return prefs(context).getInt("message_ad_interval", 600);
    }

    public static long getLastMessageAdTime(Context context) {
        return prefs(context).getLong("last_message_ad_time", 0);
    }

    public static void setLastMessageAdTime(Context context, long time) {
        prefs(context).edit().putLong("last_message_ad_time", time).apply();
    }

    /** Seconds for the given interval kind; 0 when none is set. */
    public static long getIntervalSeconds(Context context, int kind) {
        return prefs(context).getLong("interval_seconds_" + kind, 0);
    }
}
