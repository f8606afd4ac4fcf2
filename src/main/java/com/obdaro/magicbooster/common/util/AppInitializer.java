/*
 * Fills two static fields of MyApplication at startup: the installed version name from the package
 * manager and whether the screen is on.
 */
package com.obdaro.magicbooster.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.obdaro.magicbooster.main.MyApplication;

/**
 * Fills MyApplication's version name and screen state when the application starts.
 */
public class AppInitializer {

    public static void init(Application application) {
        try {
            MyApplication.versionName = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PowerManager pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        // Stored as 1 while the device is interactive (screen on) and 0 otherwise.
        MyApplication.screenState = pm.isInteractive() ? 1 : 0;
    }
}
