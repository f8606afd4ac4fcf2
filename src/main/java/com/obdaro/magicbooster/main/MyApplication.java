/*
 * Application object that onCreate sets up before any screen runs. It publishes itself and its
 * application context in static fields and builds appCtx and the channel id from DcConfig. It then
 * initializes the app helpers, the analytics tracker, the Facebook SDK and the ad SDK, stores an
 * install time once, and starts the notify background service. Screens reach it through the static
 * instance: MbStartActivity, for example, sets launchFlag and calls trackScreen. It also holds
 * shared state such as the pending set, app cache and last time.
 */
package com.obdaro.magicbooster.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.AppCtx;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obdaro.magicbooster.common.bean.RunningProcessBean;
import com.obdaro.magicbooster.common.event.PageRefreshEvent;
import com.obdaro.magicbooster.common.util.AppInitializer;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.common.util.CleanItem;
import com.obdaro.magicbooster.receiver.MbNotifyBackgroundService;
import com.stra.dc.external.ads.AdInitializer;
import com.stra.dc.external.config.DcConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {
    /**
     * Assigned at the start of onCreate and null before that.
     */
    public static MyApplication instance;

    public static Context appContext;
    public static AppCtx appCtx;
    public static String channelId;

    public static boolean isReady;

    public static ArrayList<RunningProcessBean> runningProcesses;

    public static String versionName;
    public static int memoryLevel;

    public static int screenState;

    /**
     * MbStartActivity.initStartup sets this to 1.
     */
    public static int launchFlag = 0;

    private long firstStartTime = 0;
    private long sessionTime = 0;
    private long pollInterval = 3000;

    private long lastTime;

    private Map<String, List<CleanItem>> appCache;

    private HashSet pendingSet;

    private Set registeredSet;

    private Tracker tracker;

    private boolean isNewUser;

    private boolean privacyAccepted;

    /**
     * Posts a PageRefreshEvent on the default EventBus for whichever subscribers are registered.
     */
    public static void postEvent() {
        EventBus.getDefault().post(new PageRefreshEvent());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Synchronized, like getTracker, so the lazy tracker creation and the screen hit do not
     * interleave across threads. Does nothing when analytics is disabled and no tracker exists.
     */
    public synchronized void trackScreen(String screenName) {
        Tracker t = getTracker();
        if (t != null) {
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void setRunningProcesses(List process) {
    }

    public void setNewUser(boolean newUser) {
        this.isNewUser = newUser;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public long getFirstInstallTime() {
        long firstInstallTime = 0;
        try {
            firstInstallTime = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    /**
     * The file name is the package name plus .preferences. It relies on appContext, which is set
     * in onCreate.
     */
    public SharedPreferences getPreferences() {
        String spName = getAppContext().getPackageName() + ".preferences";
        return getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public Map<String, List<CleanItem>> getAppCache() {
        return appCache;
    }

    /**
     * The set is created on first call, so callers never receive null. The lazy creation is not
     * synchronized.
     */
    public HashSet getPendingSet() {
        if (pendingSet == null) {
            pendingSet = new HashSet();
        }
        return pendingSet;
    }

    public Set getRegisteredSet() {
        return registeredSet;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // instance and appContext are assigned first, so the initializers below can already reach
        // them through the static getters.
        instance = this;
        appContext = this.getApplicationContext();

        appCtx = AppCtx.newInstance(this.getApplicationContext(), DcConfig.getContextPackage(this.getApplicationContext()));
        channelId = DcConfig.getChannelId(this.getApplicationContext());

        isReady = false;
        runningProcesses = null;

        AppInitializer.init(this);

        getTracker();
        FacebookSdk.sdkInitialize(appCtx, DcConfig.getChannelId(appContext));
        AppEventsLogger.activateApp(appCtx);

        AdInitializer.initAds(this);

        // The install time is written only when DcConfig returns 0, so the first stored value is
        // kept on later launches.
        long storedInstallTime = DcConfig.getInstallTime(appContext);
        if (storedInstallTime == 0) {
            DcConfig.setInstallTime(appContext, System.currentTimeMillis());
        }

        startService(new Intent(appContext, MbNotifyBackgroundService.class));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        System.gc();
    }

    /**
     * The tracker is created only when AppUtils.isAnalyticsEnabled is true. Otherwise null is
     * returned and the check repeats on the next call. Once created, hits are dispatched locally
     * every 1800 seconds, and advertising id collection, auto activity tracking and exception
     * reporting are turned on.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            if (AppUtils.isAnalyticsEnabled()) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                analytics.setLocalDispatchPeriod(1800);

                tracker = analytics.newTracker("UA-000000000-1");
                tracker.enableAdvertisingIdCollection(true);
                tracker.enableAutoActivityTracking(true);
                tracker.enableExceptionReporting(true);
            }

        }
        return tracker;
    }
}
