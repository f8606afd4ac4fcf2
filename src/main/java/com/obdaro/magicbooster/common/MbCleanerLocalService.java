package com.obdaro.magicbooster.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdaro.magicbooster.main.MyApplication;

/**
 * Started by the splash screen; records the time of the app's last start in MyApplication.
 */
public class MbCleanerLocalService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication.getInstance().setLastTime(System.currentTimeMillis());
        return START_NOT_STICKY;
    }
}
