package com.obdaro.magicbooster.without.lock;

import android.content.Context;

public class LockScreenUtils {

    /**
     * True while LockScreenManager's overlay is attached.
     */
    public static boolean isLockScreenShowing(Context context) {
        return LockScreenManager.isShowing;
    }
}
