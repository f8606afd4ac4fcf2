/* Stand-in for the ad SDK's ad click callback (the SDK is not served). */
package com.stra.dc.internal.ads.core.listener;

public interface OnAdClickListener {
    void onAdClick();
}
