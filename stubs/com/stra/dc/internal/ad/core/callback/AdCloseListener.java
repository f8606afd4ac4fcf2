/* Stand-in for the ad SDK's interstitial close callback (the SDK is not served). */
package com.stra.dc.internal.ad.core.callback;

public interface AdCloseListener {
    void onAdClosed();
}
