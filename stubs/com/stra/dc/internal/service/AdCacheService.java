/*
 * Stand-in for the ad SDK's ad cache (the SDK is not served). Ads never fill: showAd and
 * showInterstitial answer false, so every caller takes its no-ad path.
 */
package com.stra.dc.internal.service;

import android.content.Context;
import android.view.ViewGroup;

import com.stra.dc.internal.ad.core.callback.AdCloseListener;
import com.stra.dc.internal.ads.core.listener.OnAdClickListener;

public class AdCacheService {
    private static final AdCacheService INSTANCE = new AdCacheService();

    public static AdCacheService getInstance() {
        return INSTANCE;
    }

    public static void loadAd(int slot) {
    }

    public static void preloadAd(int slot) {
    }

    public static boolean showAd(int slot, ViewGroup container) {
        return false;
    }

    public static boolean showInterstitial(int slot, Context context, AdCloseListener listener) {
        return false;
    }

    public static void destroyAd(int slot) {
    }

    public static void releaseAd(int slot) {
    }

    public void setOnAdClickListener(int slot, OnAdClickListener listener) {
    }
}
