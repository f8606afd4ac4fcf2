/*
 * Shows a full-screen overlay window with a clock, battery and charging estimate, shortcut buttons
 * and ad slots, and dismisses it when the user swipes, picks a shortcut, taps an ad or turns the
 * feature off. Static show creates one shared instance, and that instance builds its views once
 * through setupViewPager; addLockView can then attach the same container many times. While the
 * overlay is attached, onLockShown registers a receiver for battery and minute ticks and starts a
 * one-second task that fills the ad containers. removeLockView detaches the window, and
 * onLockHidden undoes the receiver and the task. Views must be inflated before any add, time,
 * battery or click call, because each of those reads fields set by initViews.
 */
package com.obdaro.magicbooster.without.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.common.util.BatteryUtil;
import com.obdaro.magicbooster.common.util.TimeUtil;
import com.obdaro.magicbooster.common.view.ChargingView;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.main.MbStartActivity;
import com.obdaro.magicbooster.main.MyApplication;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.obdaro.magicbooster.without.applock.MbPswVerifyActivity;
import com.obdaro.magicbooster.without.lock.view.MySildingLayout;
import com.stra.dc.external.config.ConfigManager;
import com.stra.dc.internal.ads.core.listener.OnAdClickListener;
import com.stra.dc.internal.bean.LocationInfoBean;
import com.stra.dc.internal.service.AdCacheService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class LockScreenManager {

    /**
     * Page name for the analytics start/end calls and the screen tracking in onLockShown.
     */
    private static final String TAG = LockScreenManager.class.getSimpleName();
    /**
     * Set true in onLockShown and false in onLockHidden; static, so it reflects the shared
     * instance only.
     */
    public static boolean      isShowing = false;
    /**
     * Created on the first show call and reused afterwards; getInstance returns null before that.
     */
    public static LockScreenManager instance;
    /**
     * Checked by show before attaching the overlay; setEnabled(false) also removes an overlay that
     * is already up.
     */
    private static boolean  lockEnabled  = true;
    /**
     * Draws the battery level; initViews starts it at 20, and updateBattery replaces that value
     * while charging.
     */
    ChargingView chargingView;
    private     View                     rootView;
    private     WindowManager            windowManager;
    private     WindowManager.LayoutParams layoutParams;
    /** 时间. */
    private     TextView                 timeText;
    /** 星期日期. */
    private     TextView                 dateText;
    private     TextView                 turnOffText;
    private     LinearLayout             containerLayout;

    private     FrameLayout              adContainer;
    private     View                     spacePageView;
    /**
     * Two minutes unless initViews reads a positive configured value in seconds, e.g. 30 becomes
     * 30000.
     */
    private     long                     timeoutMillis;
    private     LinearLayout             chargingLayout;
    private     TextView                 chargingTimeText;
    /**
     * Filled by updateBattery: index 0 is printed with an " h " suffix when nonzero, and index 1
     * follows it.
     */
    private     long[]                   chargingTimes;
    // 消息提醒广告
    private     FrameLayout              adContainerForMsg;
    private     View                     newMessageView;
    private MySildingLayout slidingLayout;
    /**
     * Starts at 0, so the first timeout check passes; after that it is reset to the current time
     * only once timeoutMillis has passed while suppressed is false.
     */
    private long lastUnlockTime = 0;
    private long currentTime    = 0;
    private boolean suppressed = false;
    /**
     * Bound to the main looper so periodicTask runs on the UI thread, where it touches views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared each time the overlay is added and set at the start of every removal.
     */
    private boolean dismissed = false;

    private Context         context;

    /**
     * Builds the window parameters once; every addLockView reuses them. The window is full-screen,
     * translucent and not focusable, uses a system window type, and is marked secure, which blocks
     * screenshots of its content.
     */
    public LockScreenManager(Context context) {
        this.context = context;

        layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Translucent status and navigation flags exist only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

    }

    public static LockScreenManager getInstance() {
        return instance;
    }

    /**
     * Logs the event with the device country before anything else, so the event counts every
     * request, including those ignored because the lock is disabled. The views are built only on
     * the first call, so the first context passed is the one the instance keeps.
     */
    public static void show(Context context, String locationPlugin) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        LocationInfoBean locationInfoBean = new LocationInfoBean(context);
        hashMap.put("country", locationInfoBean.getCountry());
        MobclickAgent.onEvent(context, "receive_start_lock_ation_count", hashMap);

        if (instance == null) {
            instance = new LockScreenManager(context);
            instance.setupViewPager();
        }
        if (lockEnabled) {
            instance.addLockView();
        }
    }

    /**
     * Adds an empty full-screen window for five seconds and then removes it. It uses
     * createLayoutParams, so touches pass through it while it keeps the screen on. removeLockView
     * calls it just before it detaches the container.
     */
    private void addTemporaryView(final WindowManager windowManager) {

        final FrameLayout frameLayout = new FrameLayout(context);
        windowManager.addView(frameLayout, createLayoutParams());
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameLayout != null && windowManager != null) {
                    windowManager.removeView(frameLayout);
                }
            }
        }, 5000);
    }

    /**
     * The removal sits in a try block because getInstance is null until the first show, and the
     * resulting exception is swallowed.
     */
    public static void setEnabled(boolean enabled) {
        lockEnabled = enabled;
        if (!lockEnabled) {
            try {
                LockScreenManager.getInstance().removeLockView();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflated without a parent; findView reads from the rootView stored here.
     */
    private View inflateRootView(int resource_id) {
        rootView = LayoutInflater.from(context).inflate(resource_id, null);
        return rootView;
    }

    /**
     * Records the unlock time before the activity starts, then removes the overlay so the new
     * activity is not left under it.
     */
    private void startActivityAndDismiss(Intent intent) {
        saveUnlockTime();
        context.startActivity(intent);
        removeLockView();
    }

    /**
     * Runs only when shouldShowAd allows it. It preloads slot 2001 and starts both message views
     * hidden. Tapping the notice toggles the ad container. When the check fails, the two view
     * fields keep their old values, which are null before the first successful run.
     */
    private void setupMessageAd() {

        if (shouldShowAd()) {
            AdCacheService.preloadAd(2001);
            newMessageView = findView(R.id.new_message_notify);
            adContainerForMsg = (FrameLayout) findView(R.id.ad_container_for_msg);
            adContainerForMsg.setVisibility(View.GONE);
            newMessageView.setVisibility(View.GONE);
            newMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adContainerForMsg.setVisibility(adContainerForMsg.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * The configured interval is in seconds and is turned into milliseconds. For example, an
     * interval of 3600 gives 3600000, and an ad last shown 3700000 ms ago passes the strict
     * greater-than test. The check also needs the config switch to be on.
     */
    private boolean shouldShowAd() {
        boolean isConfigEnabled = ConfigManager.isMessageAdEnabled(context);
        int scheduledCheckPeriod = ConfigManager.getMessageAdInterval(context) * 1000;  //秒 to 毫秒
        long lastAdShownMillis = ConfigManager.getLastMessageAdTime(context);

        return isConfigEnabled &&
                (System.currentTimeMillis() - lastAdShownMillis) > scheduledCheckPeriod;
    }

    private void inflateSpacePage() {
        spacePageView = LayoutInflater.from(context).inflate(
                R.layout.item_lock_space_page, null);
    }

    /**
     * Builds a fresh object on each call, with the same settings as the constructor plus
     * not-touchable, not-touch-modal and keep-screen-on.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }

    private void saveUnlockTime() {
        ConfigManager.setUnlockTime(context,
                System.currentTimeMillis());
    }

    /**
     * rootView must already be inflated by initViews; otherwise this call throws.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Missing extras read as 0, so an intent without a status is treated as not charging. While
     * charging, the remaining time is the per-percent rate times the percent left: at level 60 on
     * AC that is 40 times the fast rate, and USB or wireless use the slow rate. Any other plug
     * value multiplies the level itself by the time per percent. A result of {0,25} prints as 25,
     * and {1,25} prints as "1 h 25".
     */
    public void updateBattery(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        // 电池已充满、正在充电
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        if (isCharging) {
            chargingView.setLevel(level);
            chargingLayout.setVisibility(View.VISIBLE);
            chargingTimeText.setVisibility(View.VISIBLE);
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                chargingTimes = TimeUtil
                        .splitHoursMinutes(BatteryUtil
                                .getChargeTimePerPercent(true) * (100 - level));
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB
                    || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                chargingTimes = TimeUtil.splitHoursMinutes(BatteryUtil
                        .getChargeTimePerPercent(false) * (100 - level));
            } else {
                chargingTimes = TimeUtil
                        .splitHoursMinutes(level * BatteryUtil
                                .getTimePerPercent(MyApplication.instance));
            }
            // The charging_time resource must hold a single placeholder that receives either the
            // minutes alone or the whole hours-and-minutes string.
            String format = context.getResources().getString(
                    R.string.charging_time);

            String text = "";
            if (chargingTimes[0] == 0) {
                text = String.format(format, chargingTimes[1]);
            } else {
                text = String.format(format, chargingTimes[0] + " h "
                        + chargingTimes[1]);
            }
            chargingTimeText.setText(text);
        } else {
            chargingLayout.setVisibility(View.GONE);
            chargingTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * NEW_TASK is required to start an activity from this context, and CLEAR_TASK replaces any
     * existing task. The start activity receives the target as a simple class name under "to".
     */
    public void onCleanClick(View v) {
        Intent intent = new Intent(context, MbStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "lock");
        intent.putExtra("to", MbJunkCleanActivity.class.getSimpleName());
        startActivityAndDismiss(intent);
    }

    /**
     * Call order matters here. initViews inflates rootView, which becomes the lock page, and
     * inflateSpacePage builds the blank page, and both must exist before the adapter is created.
     * The pager then opens on page 1, so the lock shows first and a swipe to page 0 unlocks.
     */
    public void setupViewPager() {
        containerLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_viewpagers, null);
        final ViewPager viewPager = (ViewPager) containerLayout.findViewById(R.id.container);

        initViews();
        inflateSpacePage();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // 手动解锁：滑到空白页
                if (index == 0) {
                    context.sendBroadcast(new Intent(
                            "com.obdaro.magicbooster.PRIVATE_ACTION_USER_PRESENT"));
                    removeLockView();
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setAdapter(new LockPagerAdapter(rootView, spacePageView));
        viewPager.setCurrentItem(1);
    }

    /**
     * The first pattern gives 24-hour hours and minutes; the second gives the full weekday name
     * followed by month/day. Both fall back to English if no default locale is returned.
     */
    public void updateTime(Intent intent) {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", locale);
        Date date = new Date(System.currentTimeMillis());
        timeText.setText(dateFormat.format(date));

        dateFormat = new SimpleDateFormat("EEEE   MM/dd", locale);
        dateText.setText(dateFormat.format(date));
    }

    public void onBoostClick(View v) {
        Intent intent = new Intent(context, MbStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("from", "lock");
        intent.putExtra("to", MbBoostActivity.class.getSimpleName());

        startActivityAndDismiss(intent);
    }

    /**
     * Taken from the application context. The ad setup and onLockShown run only if addView
     * succeeds. Adding a view that is already attached throws, and that exception is caught here,
     * so a repeated show does not register the receiver a second time. The dismissed reset and the
     * analytics event run either way.
     */
    public void addLockView() {

        windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(containerLayout, layoutParams);
            setupMessageAd();
            onLockShown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissed = false;
        LocationInfoBean locationInfoBean = new LocationInfoBean(MyApplication.appContext);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("country", locationInfoBean.getCountry());
        MobclickAgent.onEvent(MyApplication.appContext, "entry_lock_activity_count", hashMap);
    }

    public void onAppManagerClick(View v) {
        Intent intent = new Intent(context, MbStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("from", "lock");

        intent.putExtra("to", MbAppManagerActivity.class.getSimpleName());

        startActivityAndDismiss(intent);
    }

    /**
     * Sets the timeout from config key 4, which is in seconds, and wires each shortcut to its
     * handler. The sliding layout is its own touch listener, and finishing a slide removes the
     * overlay. Slot 7 is preloaded for periodicTask.
     */
    protected void initViews() {
        inflateRootView(R.layout.activity_keyguard);
        timeoutMillis = 2 * 60 * 1000;
        long timeout = ConfigManager.getIntervalSeconds(context, 4);
        if (timeout > 0) {
            timeoutMillis = timeout * 1000;
        }
        timeText = (TextView) findView(R.id.hour_minute);
        dateText = (TextView) findView(R.id.week_monthday);

        adContainer = (FrameLayout) findView(R.id.advertisement);

        slidingLayout = (MySildingLayout) findView(R.id.background);
        chargingLayout = (LinearLayout) findView(R.id.ll_charging);
        chargingTimeText = (TextView) findView(R.id.lock_charging_lefttime);
        findView(R.id.lock_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick(v);
            }
        });
        findView(R.id.lock_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoostClick(v);
            }
        });
        findView(R.id.lock_appmanager).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAppManagerClick(v);
                    }
                });
        findView(R.id.lock_applock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppLockClick(v);
            }
        });
        slidingLayout.setOnSildingFinishListener(new MySildingLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                removeLockView();
            }
        });
        slidingLayout.setOnTouchListener(slidingLayout);
        findView(R.id.hiding_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHidingActionClick(v);
            }
        });
        findView(R.id.tv_turnoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTurnOffClick(v);
            }
        });
        // This is the same view whose click opens the disable dialog; onHidingActionClick shows
        // and hides it.
        turnOffText = (TextView) findView(R.id.tv_turnoff);

        chargingView = (ChargingView) findView(R.id.chargingview);
        chargingView.setLevel(20);
        AdCacheService.preloadAd(7);
    }

    /**
     * While the "applock_isfirst" preference is true (the default), the target is the password
     * setup screen; once it is false, the target is the verify screen.
     */
    public void onAppLockClick(View v) {

        Intent intent = new Intent(context, MbStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "lock");
        if (AppUtils.getBoolean(context, "applock_isfirst", true)) {
            intent.putExtra("to", MbPswSetActivity.class.getSimpleName());
        } else {
            intent.putExtra("to", MbPswVerifyActivity.class.getSimpleName());
        }

        startActivityAndDismiss(intent);
    }

    /**
     * The dismissed flag is set first. Detach errors are swallowed, for example when the container
     * is not attached or windowManager is still null because nothing was ever added. onLockHidden
     * and the ad releases run in every case, and the message views are hidden only if they exist.
     */
    public void removeLockView() {
        dismissed = true;
        try {
            addTemporaryView(windowManager);
            windowManager.removeView(containerLayout);
        } catch (Exception e) {
        }
        onLockHidden();
        AdCacheService.releaseAd(7);
        AdCacheService.releaseAd(2001);
        if (adContainerForMsg != null) {
            adContainerForMsg.setVisibility(View.GONE);
        }
        if (newMessageView != null) {
            newMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the clock at once instead of waiting up to a minute for the first tick. The receiver
     * and the one-second task start here and are stopped in onLockHidden, so these two calls must
     * stay paired. Battery-changed is a sticky broadcast, so registering delivers the current
     * level right away.
     */
    protected void onLockShown() {
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(context);

        updateTime(null);

        turnOffText.setVisibility(View.GONE);

        isShowing = true;
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastUnlockTime) >= timeoutMillis
                && !suppressed) {
            lastUnlockTime = System.currentTimeMillis();

        }
        MyApplication.instance.trackScreen(TAG);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(screenReceiver, filter);

        handler.post(periodicTask);
    }

    /**
     * Unregistering throws if the receiver was never registered, which happens when addLockView
     * failed before onLockShown ran; the try block absorbs that.
     */
    protected void onLockHidden() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(context);

        handler.removeCallbacks(periodicTask);
        try {
            context.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }

        isShowing = false;
    }

    public void onHidingActionClick(View v) {

        // Only toggles visibility; onTurnOffClick calls it first so the option hides once it is
        // tapped.
        if (turnOffText.getVisibility() == View.GONE) {
            turnOffText.setVisibility(View.VISIBLE);
        } else {
            turnOffText.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog content is cleared and inflated again on each click, so listeners never stack.
     * Disable saves the setting, sends the same private broadcast as a swipe unlock, removes the
     * overlay and hides the dialog. "Not now" only hides the dialog.
     */
    public void onTurnOffClick(View v) {
        onHidingActionClick(null);

        final RelativeLayout dialogContainer = (RelativeLayout) findView(R.id.dialog_container);
        FrameLayout container = (FrameLayout) findView(R.id.turn_off_warnning_dialog);
        container.removeAllViews();
        View turnOffView = LayoutInflater.from(context).inflate(
                R.layout.activity_turn_off, null);
        container.addView(turnOffView);
        turnOffView.findViewById(R.id.tv_disable).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigManager.setLockScreenEnabled(v.getContext(),
                                false);
                        context.sendBroadcast(new Intent(
                                "com.obdaro.magicbooster.PRIVATE_ACTION_USER_PRESENT"));

                        removeLockView();

                        dialogContainer.setVisibility(View.GONE);
                    }
                });
        turnOffView.findViewById(R.id.ll_not_now).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogContainer.setVisibility(View.GONE);
                    }
                });
        dialogContainer.setVisibility(View.VISIBLE);
    }

    // --------------------------------------------------------------------

    public Runnable                   periodicTask = new Runnable() { // 定时任务

                                                       @Override
                                                       public void run() {

                                                           AdCacheService.showAd(
                                                                   7,
                                                                   adContainer);
                                                           AdCacheService.getInstance().setOnAdClickListener(
                                                                   7, new OnAdClickListener() {

                                                                       @Override
                                                                       public void onAdClick() {
                                                                           saveUnlockTime();
                                                                           removeLockView();
                                                                       }
                                                                   });
                                                           if (shouldShowAd()) {

                                                               if (AdCacheService
                                                                      .showAd(
                                                                              2001,
                                                                              adContainerForMsg)) {
                                                                   newMessageView.setVisibility(View.VISIBLE);
                                                                   AdCacheService.getInstance().setOnAdClickListener(
                                                                           2001, new OnAdClickListener() {

                                                                               @Override
                                                                               public void onAdClick() {
                                                                                   saveUnlockTime();
                                                                                   removeLockView();
                                                                                   newMessageView.setVisibility(View.GONE);
                                                                                   adContainerForMsg.setVisibility(View.GONE);
                                                                                   ConfigManager.setLastMessageAdTime(
                                                                                           context,
                                                                                           System.currentTimeMillis());
                                                                               }
                                                                           });
                                                               }
                                                           }

                                                           handler.postDelayed(
                                                                   this,
                                                                   1000);
                                                       }
                                                   };

    /**
     * Registered only while the overlay is shown. Time ticks arrive once a minute, so the clock
     * and the timeout check update at that rate.
     */
    private BroadcastReceiver screenReceiver      = new BroadcastReceiver() {

                                                       @Override
                                                       public void onReceive(
                                                               Context context,
                                                               Intent intent) {

                                                           // 接收系统广播
                                                           String action = intent
                                                                   .getAction();
                                                           if (action
                                                                   .equals(Intent.ACTION_BATTERY_CHANGED)) {
                                                               // 电量变化
                                                               updateBattery(intent);
                                                           } else if (action
                                                                   .equals(Intent.ACTION_TIME_TICK)) {
                                                               // 时间变化
                                                               updateTime(intent);

                                                               currentTime = System
                                                                       .currentTimeMillis();

                                                               // The same timeout rule as in onLockShown, with the
                                                               // extra condition that the overlay is still showing.
                                                               // For example, with a two-minute timeout, a tick
                                                               // 120000 ms after the last reset sets lastUnlockTime
                                                               // to the current time again.
                                                               if ((currentTime - lastUnlockTime) >= timeoutMillis
                                                                       && isShowing
                                                                       && !suppressed) {
                                                                   lastUnlockTime = currentTime;

                                                               }
                                                           }
                                                       }
                                                   };

}
