/*
 * Started service that listens for screen-off broadcasts and, while the lock screen is switched
 * on, shows it through LockScreenManager. The receiver is registered in onCreate and unregistered
 * in onDestroy, so it runs only while the service lives. It offers no binding.
 */
package com.obdaro.magicbooster.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obdaro.magicbooster.without.lock.LockScreenManager;
import com.obdaro.magicbooster.without.lock.manager.LockManager;

/**
 * Started by MyApplication. While it runs, each screen-off puts up the lock screen when it is
 * switched on.
 */
public class MbNotifyBackgroundService extends Service {
    /**
     * Passed to LockScreenManager.show, naming this service as the caller.
     */
    private static final String TAG = MbNotifyBackgroundService.class.getSimpleName();

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The switch is checked on every broadcast, so turning it on or off applies from the
            // next screen-off without restarting the service.
            if (LockManager.getInstance().isLockScreenEnabled(context)) {
                LockScreenManager.show(getApplicationContext(), TAG);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, not to ones
        // declared in the manifest.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the receiver is not left registered after the
        // service ends.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
