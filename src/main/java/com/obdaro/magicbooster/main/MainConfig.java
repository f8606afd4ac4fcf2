/*
 * Reads feature and ad switches from MyApplication's shared preferences, with a fixed default for
 * each key. Callers pass a Context, but every read goes to the same application store that
 * AppUtils uses.
 */
package com.obdaro.magicbooster.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Feature and ad settings kept in the app's preferences. With nothing stored no ad is forced and
 * every feature mode is 1.
 */
public class MainConfig {

    /**
     * All getters read the application's single preference store, not one tied to the given
     * context.
     */
    private static SharedPreferences preferences(Context context) {
        return MyApplication.getInstance().getPreferences();
    }

    public static boolean isLockScreenAdEnabled(Context context) {
        // Off unless a value was stored.
        return preferences(context).getBoolean("lock_screen_ad_enabled", false);
    }

    public static boolean isFinishAdForced(Context context) {
        // The finish and exit ad flags default to off as well.
        return preferences(context).getBoolean("finish_ad_forced", false);
    }

    public static boolean isExitAdForced(Context context) {
        return preferences(context).getBoolean("exit_ad_forced", false);
    }

    public static int getChargeLockMode(Context context) {
        // The mode getters return the stored int or 1. What each value means is decided by their
        // callers.
        return preferences(context).getInt("charge_lock_mode", 1);
    }

    public static int getUnlockCleanMode(Context context) {
        return preferences(context).getInt("unlock_clean_mode", 1);
    }

    public static int getApkCleanMode(Context context) {
        return preferences(context).getInt("apk_clean_mode", 1);
    }

    public static int getQuickCleanMode(Context context) {
        return preferences(context).getInt("quick_clean_mode", 1);
    }

    public static int getToolbarMode(Context context) {
        return preferences(context).getInt("toolbar_mode", 1);
    }

    public static boolean shouldRunStartupTask(Context context) {
        // Defaults to true, so the startup task runs unless the preference was stored as false.
        return preferences(context).getBoolean("run_startup_task", true);
    }
}
