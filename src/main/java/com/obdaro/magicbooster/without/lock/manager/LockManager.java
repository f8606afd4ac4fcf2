package com.obdaro.magicbooster.without.lock.manager;

import android.content.Context;

import com.stra.dc.external.config.ConfigManager;

/**
 * Answers whether the lock screen is switched on; the overlay's turn-off switches it off.
 */
public class LockManager {
    private static final LockManager INSTANCE = new LockManager();

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public boolean isLockScreenEnabled(Context context) {
        return ConfigManager.isLockScreenEnabled(context);
    }
}
