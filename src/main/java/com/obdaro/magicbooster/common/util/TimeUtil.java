package com.obdaro.magicbooster.common.util;

public class TimeUtil {

    /**
     * Splits a duration into whole hours and the minutes left over, e.g. 4_980_000 ms -> {1, 23}.
     * Seconds are dropped.
     */
    public static long[] splitHoursMinutes(long ms) {
        long hours = ms / (60 * 60 * 1000);
        long minutes = (ms % (60 * 60 * 1000)) / (60 * 1000);
        return new long[]{hours, minutes};
    }
}
