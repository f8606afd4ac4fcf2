/*
 * Wraps starting and stopping MbAppLockService behind one shared instance. It also checks whether
 * a service with a given class name appears in the ActivityManager's list of running services.
 */
package com.obdaro.magicbooster.without.applock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops MbAppLockService and tells whether a service is running.
 */
public class ServiceHelper {
    private static final ServiceHelper INSTANCE = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return INSTANCE;
    }

    public void startLockService(Context context) {
        context.startService(new Intent(context, MbAppLockService.class));
    }

    public void stopLockService(Context context) {
        context.stopService(new Intent(context, MbAppLockService.class));
    }

    /**
     * Compares className with the fully qualified class name of each running service, so a simple
     * class name will not match.
     */
    public boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
