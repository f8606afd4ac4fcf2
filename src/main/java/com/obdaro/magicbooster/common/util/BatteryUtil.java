package com.obdaro.magicbooster.common.util;

import android.content.Context;

/**
 * Plain fixed rates for the lock screen's time estimates; nothing is measured.
 */
public class BatteryUtil {

    /** Charging on AC: 1 min a percent, about 1 h 40 min from empty to full. */
    private static final long AC_CHARGE_MS_PER_PERCENT = 60 * 1000;
    /** Charging on USB or wireless: 2 min a percent. */
    private static final long USB_CHARGE_MS_PER_PERCENT = 2 * 60 * 1000;
    /** Discharging: 6 min a percent, about 10 h from full to empty. */
    private static final long DISCHARGE_MS_PER_PERCENT = 6 * 60 * 1000;

    public static long getChargeTimePerPercent(boolean ac) {
        return ac ? AC_CHARGE_MS_PER_PERCENT : USB_CHARGE_MS_PER_PERCENT;
    }

    public static long getTimePerPercent(Context context) {
        return DISCHARGE_MS_PER_PERCENT;
    }
}
