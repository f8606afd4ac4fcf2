/*
 * Launch screen that starts background services, preloads ads, waits while the lock screen is
 * showing, and then routes to a screen chosen from the from and to intent extras. initStartup
 * records startTime and sends the first message to delayHandler. The handler polls every 200 ms
 * while the lock screen shows, goes straight to launchTargetActivity once 60 seconds have passed,
 * and otherwise hands off to scheduleNavigation, which waits one more second. Launches with an
 * empty from value try interstitial slot 10 before navigating, while all others navigate directly.
 * fromSource and toTarget are shared by these steps and refreshed by onNewIntent, and a
 * saved-state marker makes a recreated instance navigate at once from onCreate.
 */
package com.obdaro.magicbooster.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.common.BaseActivity;
import com.obdaro.magicbooster.common.MbCleanerLocalService;
import com.obdaro.magicbooster.common.MbQuickFinishActivity;
import com.obdaro.magicbooster.common.MbSupportService;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.without.apkclean.MbAppCleanFinishActivity;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.obdaro.magicbooster.without.applock.MbPswVerifyActivity;
import com.obdaro.magicbooster.without.lock.LockScreenUtils;
import com.obdaro.magicbooster.without.unlock.MbUnLockFinishActivity;
import com.stra.dc.external.config.DcConfig;
import com.stra.dc.internal.ad.core.callback.AdCloseListener;
import com.stra.dc.internal.bean.LocationInfoBean;
import com.stra.dc.internal.service.AdCacheService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MbStartActivity extends BaseActivity {
    private static final String TAG = MbStartActivity.class.getSimpleName();

    /**
     * onSaveInstanceState writes this key and value, and onCreate treats an exact match as a sign
     * that the activity is being recreated.
     */
    private static final String KEY_ANTIVIRUS_SPLASH = "k78jb3u76en";
    private static final String VALUE_ANTIVIRUS_SPLASH = "jgiu3bgfrtdfg";

    private static final int MSG_DELAY_LAUNCH = 1;
    /**
     * Poll interval in milliseconds while the lock screen is showing.
     */
    private static final int MSG_DELAY_LAUNCH_TIME = 200;

    private LinearLayout privacyConfirmLayout;

    private LocationInfoBean locationInfo;

    private ViewGroup adBannerContainer;

    /**
     * Read from the from and to extras in onCreate and onNewIntent, and either may be null.
     */
    private String fromSource;
    private String toTarget;

    private int status = 0;
    /**
     * Set in initStartup. While it is still zero, the handler skips its timeout check.
     */
    private long startTime;

    /**
     * Cleared after the first onPause, so is_new_user is written false only once per instance.
     */
    private boolean isFirstLaunch = true;

    private Handler delayHandler;

    public MbStartActivity() {
        // Created in the constructor and bound to the looper of the thread that builds the
        // activity. handleMessage never reads msg.what, so every message runs the same poll.
        delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                long currentTime = System.currentTimeMillis();
                // Timeout: once more than 60000 ms have passed since startTime, navigation
                // proceeds even if the lock screen is up, skipping the one-second wait and the
                // slot 10 interstitial. For example, a start at 1,000 ms polled at 61,200 ms gives
                // 60,200 > 60,000, so launchTargetActivity runs directly.
                if ((startTime != 0) && (currentTime - startTime) > 60000L) {
                    // Clearing the queue first stops a pending poll from causing a second
                    // navigation.
                    delayHandler.removeCallbacksAndMessages(null);
                    launchTargetActivity();
                } else {
                    // Wait until the lock screen is gone before navigating on.
                    if (LockScreenUtils.isLockScreenShowing(getApplicationContext())) {
                        delayHandler.sendEmptyMessageDelayed(MSG_DELAY_LAUNCH, MSG_DELAY_LAUNCH_TIME);
                    } else {
                        // Pending polls are dropped so that only one navigation runnable gets
                        // posted.
                        delayHandler.removeCallbacksAndMessages(null);
                        scheduleNavigation();
                    }
                }
            }
        };
    }

    /**
     * Routes on fromSource, then on toTarget compared with each destination's simple class name.
     * The toolbar and lock branches log a source-specific entry event, open the target with
     * NEW_TASK plus SINGLE_TOP, and pass the source on in from. The desktop branch opens a finish
     * screen with isFromStart true. Unmatched targets fall back to a plain MainActivity start, and
     * every branch finishes this activity. Example: from=lock with to=MbJunkCleanActivity logs the
     * key rubbish event and opens junk clean with from=lock.
     */
    private void launchTargetActivity() {
        if ("toolbar".equals(fromSource)) {
            if (MainActivity.class.getSimpleName().equals(toTarget)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_main_count", params);

                Intent i = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the target task first, so MainActivity starts
                // as the only activity in it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("from", "toolbar");
                startActivity(i);
                finish();
            } else if (MbBoostActivity.class.getSimpleName().equals(toTarget)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_memory_count", params);

                Intent i = new Intent(this, MbBoostActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("from", "toolbar");
                startActivity(i);
                finish();
            } else if (MbJunkCleanActivity.class.getSimpleName().equals(toTarget)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_rubbish_count", params);

                Intent i = new Intent(this, MbJunkCleanActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("from", "toolbar");
                startActivity(i);
                finish();
            } else if (MbAppManagerActivity.class.getSimpleName().equals(toTarget)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_appmanager_count", params);

                Intent i = new Intent(this, MbAppManagerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("from", "toolbar");
                startActivity(i);
                finish();
            } else if (MbPswSetActivity.class.getSimpleName().equals(toTarget)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_applock_count", params);

                Intent i = new Intent(this, MbPswSetActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("from", "toolbar");
                startActivity(i);
                finish();
            } else if (MbPswVerifyActivity.class.getSimpleName().equals(toTarget)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_applock_count", params);

                Intent i = new Intent(this, MbPswVerifyActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("from", "toolbar");
                startActivity(i);
                finish();
            } else if (MainActivity.class.getSimpleName().equals(toTarget)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_tb_auto_count", params);

                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("from", "toolbar");
                startActivity(i);
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                this.startActivity(intent);
                finish();
            }
        } else {
            if ("lock".equals(fromSource)) {
                if (MbBoostActivity.class.getSimpleName().equals(toTarget)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", locationInfo.getCountry());
                    MobclickAgent.onEvent(this, "entry_startup_activity_key_memory_count", params);

                    Intent i = new Intent(this, MbBoostActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("from", "lock");
                    startActivity(i);
                    finish();
                } else if (MbJunkCleanActivity.class.getSimpleName().equals(toTarget)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", locationInfo.getCountry());
                    MobclickAgent.onEvent(this, "entry_startup_activity_key_rubbish_count", params);

                    Intent i = new Intent(this, MbJunkCleanActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("from", "lock");
                    startActivity(i);
                    finish();
                } else if (MbAppManagerActivity.class.getSimpleName().equals(toTarget)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", locationInfo.getCountry());
                    MobclickAgent.onEvent(this, "entry_startup_activity_key_appmanager_count", params);

                    Intent i = new Intent(this, MbAppManagerActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("from", "lock");
                    startActivity(i);
                    finish();
                } else if (MbPswSetActivity.class.getSimpleName().equals(toTarget)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", locationInfo.getCountry());
                    MobclickAgent.onEvent(this, "entry_startup_activity_key_applock_count", params);

                    Intent i = new Intent(this, MbPswSetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("from", "lock");
                    startActivity(i);
                    finish();
                } else if (MbPswVerifyActivity.class.getSimpleName().equals(toTarget)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", locationInfo.getCountry());
                    MobclickAgent.onEvent(this, "entry_startup_activity_key_applock_count", params);

                    Intent i = new Intent(this, MbPswVerifyActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("from", "lock");
                    startActivity(i);
                    finish();
                } else if (MainActivity.class.getSimpleName().equals(toTarget)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", locationInfo.getCountry());
                    MobclickAgent.onEvent(this, "entry_startup_activity_key_auto_count", params);

                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("from", "lock");
                    startActivity(i);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    this.startActivity(intent);
                    finish();
                }
            } else if ("desktop".equals(fromSource)) {
                // Desktop launches log no entry event and use the default launch flags. The size
                // extra is forwarded to the unlock and quick finish screens.
                if (MbUnLockFinishActivity.class.getSimpleName().equals(toTarget)) {
                    Intent i = new Intent(this, MbUnLockFinishActivity.class);
                    i.putExtra("from", "deskop");
                    i.putExtra("isFromStart", true);
                    i.putExtra("size", getIntent().getStringExtra("size"));
                    i.putExtra("AD_POSITION", 9);
                    startActivity(i);
                    finish();
                } else if (MbAppCleanFinishActivity.class.getSimpleName().equals(toTarget)) {
                    Intent i = new Intent(this, MbAppCleanFinishActivity.class);
                    i.putExtra("from", "deskop");
                    i.putExtra("isFromStart", true);
                    i.putExtra("AD_POSITION", 8);
                    startActivity(i);
                    finish();
                } else if (MbQuickFinishActivity.class.getSimpleName().equals(toTarget)) {
                    Intent i = new Intent(this, MbQuickFinishActivity.class);
                    i.putExtra("from", "deskop");
                    i.putExtra("size", getIntent().getStringExtra("size"));
                    i.putExtra("isFromStart", true);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    this.startActivity(i);
                    finish();
                }
            } else if ("".equals(fromSource)) {
                Intent i = new Intent(this, MainActivity.class);
                this.startActivity(i);
                finish();
            } else {
                // Any other source, including a missing from extra, is counted as an app-icon
                // entry.
                HashMap<String, String> params = new HashMap<>();
                params.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "entry_startup_activity_appicon_count", params);

                Intent i = new Intent(this, MainActivity.class);
                this.startActivity(i);
                finish();
            }
        }
    }

    /**
     * Sets MyApplication.launchFlag to 1 and starts the two background services. It preloads
     * interstitial slot 10 for scheduleNavigation and runs the startup task when MainConfig allows
     * it. Last, it records startTime and sends an immediate message, which starts the lock-screen
     * poll in delayHandler.
     */
    private void initStartup() {
        Intent sIntent = new Intent(MbStartActivity.this, MbSupportService.class);

        MyApplication.launchFlag = 1;
        this.startService(sIntent);
        Intent appIntent = new Intent(this, MbCleanerLocalService.class);
        this.startService(appIntent);

        AdCacheService.loadAd(10);
        if (MainConfig.shouldRunStartupTask(this)) {
            AppUtils.runStartupTask(this);
        }

        // startTime must be set before the first message is sent, or the handler's 60-second
        // timeout check stays disabled.
        startTime = System.currentTimeMillis();
        delayHandler.sendEmptyMessage(MSG_DELAY_LAUNCH_TIME);
    }

    @Override
    public int getThemeColor() {
        return R.color.main_color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_launcher);

        AdCacheService.loadAd(32);

        adBannerContainer = (ViewGroup) findViewById(R.id.adbanner_container);

        // Created before any navigation can happen, because every event in launchTargetActivity
        // reads the country from it.
        locationInfo = new LocationInfoBean(this);

        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_startup_activity_count", params);

        // Read before the recreation check below, because launchTargetActivity routes on these
        // fields.
        fromSource = getIntent().getStringExtra("from");
        toTarget = getIntent().getStringExtra("to");

        if ("toolbar".equals(fromSource)) {
            // Toolbar launches store the click time in DcConfig, here and again in onNewIntent.
            DcConfig.setToolbarClickTime(getApplicationContext(), System.currentTimeMillis());
        }

        // On recreation the saved marker sends navigation straight away, to the target read
        // above.
        if (null != savedInstanceState) {
            String flag = savedInstanceState.getString(KEY_ANTIVIRUS_SPLASH);
            if (!TextUtils.isEmpty(flag) && flag.equals(VALUE_ANTIVIRUS_SPLASH)) {
                launchTargetActivity();
            }
        }

        privacyConfirmLayout = (LinearLayout) findViewById(R.id.ll_private_policy_confirm);
        privacyConfirmLayout.setVisibility(View.GONE);

        TextView versionText = (TextView) findViewById(R.id.app_version);
        versionText.setText(AppUtils.getVersionName());

        // Runs on every creation, including after the recreation check above.
        initStartup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes pending polls and the delayed navigation runnable so nothing navigates after
        // destruction.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        // Releases slot 10 from initStartup and banner slot 32 from onCreate.
        AdCacheService.destroyAd(10);
        AdCacheService.destroyAd(32);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns the new intent, so the extras below come from it.
        setIntent(intent);

        // Only the routing fields are refreshed. A poll or delayed runnable already queued keeps
        // running and uses the new values.
        fromSource = getIntent().getStringExtra("from");
        toTarget = getIntent().getStringExtra("to");

        if ("toolbar".equals(fromSource)) {
            DcConfig.setToolbarClickTime(getApplicationContext(), System.currentTimeMillis());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isFirstLaunch) {
            AppUtils.putPreference(this, "config", "is_new_user", false);
            isFirstLaunch = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows banner slot 32, preloaded in onCreate, in adbanner_container on every resume.
        AdCacheService.showAd(32, adBannerContainer);

        MyApplication.instance.trackScreen(TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ANTIVIRUS_SPLASH, VALUE_ANTIVIRUS_SPLASH);
    }

    /**
     * Posts one runnable on delayHandler after 1000 ms, and that runnable does nothing if the
     * activity is already finishing. When fromSource is non-empty it navigates directly. Otherwise
     * it tries interstitial slot 10 and navigates when that ad closes, or at once when
     * showInterstitial returns false.
     */
    private void scheduleNavigation() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing()) {
                    if (!TextUtils.isEmpty(fromSource)) {
                        launchTargetActivity();
                    } else if (!AdCacheService.showInterstitial(10, getApplicationContext(), new AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            launchTargetActivity();
                        }

                    })) {
                        launchTargetActivity();
                    }
                }
            }
        }, 1000L);
    }
}
