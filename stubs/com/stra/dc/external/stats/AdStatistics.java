/* Stand-in for the ad SDK's statistics (the SDK is not served): names an ad position for events. */
package com.stra.dc.external.stats;

public class AdStatistics {
    public static String getPositionName(int position) {
        return "position_" + position;
    }
}
