/* Stand-in for the ad SDK's start-up (the SDK is not served): there is no ad network to join. */
package com.stra.dc.external.ads;

import android.content.Context;

public class AdInitializer {
    public static void initAds(Context context) {
    }
}
