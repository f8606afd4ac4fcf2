/*
 * Base for the screens shown after a task finishes. onCreate preloads interstitial slots 11 and 14
 * and the ad slot numbered by getPageType, reads the isFromStart extra, builds the views from the
 * intent extras, may show interstitial 11, and logs an entry event. onResume puts the page-type ad
 * into the ad container and onDestroy releases it. Subclasses supply the title resource and the
 * page type, and the page type also decides which shortcut buttons appear. Back and the return
 * controls open MainActivity and then run the slot 14 exit-ad check, while the feature shortcuts
 * only navigate and finish.
 */
package com.obdaro.magicbooster.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.common.BaseActivity;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.obdaro.magicbooster.without.applock.MbPswVerifyActivity;
import com.obdaro.magicbooster.without.lock.manager.LockManager;
import com.stra.dc.external.stats.AdStatistics;
import com.stra.dc.external.config.DcConfig;
import com.stra.dc.internal.ad.core.callback.AdCloseListener;
import com.stra.dc.internal.bean.LocationInfoBean;
import com.stra.dc.internal.service.AdCacheService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseFinishActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout completeTipsLayout;
    private TextView junkSizeText;
    private TextView descriptionText;
    private TextView returnHomeText;
    private ImageView returnImage;
    private FrameLayout adContainer;
    /**
     * onCreate overwrites this from the isFromStart extra before initViews or either ad method
     * reads it, and a missing extra gives false there, so the true initializer never reaches the
     * ad logic.
     */
    private boolean isFromStart = true;

    /**
     * True only when the lock-screen ad is enabled and the lock screen is off. In that case
     * showExitAd skips the exit ad on the from-start path.
     */
    private boolean shouldShowAd(Context context) {
        return MainConfig.isLockScreenAdEnabled(getApplicationContext())
                && !LockManager.getInstance().isLockScreenEnabled(getApplicationContext());
    }

    /**
     * Decides whether interstitial slot 11 appears as the screen opens. When the finish ad is
     * forced it always tries to show one; otherwise it tries only when the screen was not opened
     * from the start activity. Whenever showInterstitial returns false the flow goes straight to
     * onAdFinished. When an ad does show, onAdFinished runs on close instead, and the slot is then
     * destroyed and reloaded so a new ad is queued for the next finish screen.
     */
    private void showAdsOnEnter() {
        if (MainConfig.isFinishAdForced(getApplicationContext())) {
            if (!AdCacheService.showInterstitial(11,
                    getApplicationContext(), new AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            onAdFinished();
                            // Destroy comes before load so the closed ad's slot is refilled with a
                            // fresh request.
                            AdCacheService
                                    .destroyAd(11);
                            AdCacheService
                                    .loadAd(11);
                        }
                    })) {
                onAdFinished();
            }
        } else {
            // This is the start-activity path with the finish ad not forced, so no interstitial is
            // tried on entry.
            if (isFromStart) {
                onAdFinished();
            } else if (!AdCacheService.showInterstitial(11, getApplicationContext(), new AdCloseListener() {
                @Override
                public void onAdClosed() {
                    onAdFinished();
                    AdCacheService
                            .destroyAd(11);
                    AdCacheService
                            .loadAd(11);
                }
            })) {
                onAdFinished();
            }
        }
    }

    private void onAdFinished() {
        // Do nothing.
    }

    /**
     * Binds the layout views and routes every tappable control to onClick, so it must run after
     * setContentView. The text area has two states. When isJustCleaned is true, or the size extra
     * is null or empty, the description shows the just-cleaned tip and the tips layout is
     * INVISIBLE, which keeps its space. Otherwise the size string is shown unchanged in
     * junkSizeText, for example a size extra of "85MB" appears as 85MB, and the description is
     * GONE.
     */
    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setText(getTitleResId());

        junkSizeText = (TextView) findViewById(R.id.scan_junk_size);
        descriptionText = (TextView) findViewById(R.id.scan_junk_size_description);

        returnHomeText = (TextView) findViewById(R.id.return_home_page);
        returnImage = (ImageView) findViewById(R.id.imgReturn);
        returnHomeText.setOnClickListener(this);
        returnImage.setOnClickListener(this);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        View junkCleanBtn = findViewById(R.id.tv_junk_clean);
        junkCleanBtn.setOnClickListener(this);
        // Page type 4 hides the junk-clean shortcut and page type 3 hides the boost shortcut, and
        // any other value shows both.
        junkCleanBtn.setVisibility(getPageType() == 4 ? View.GONE : View.VISIBLE);

        View boostBtn = findViewById(R.id.tv_pb);
        boostBtn.setOnClickListener(this);
        boostBtn.setVisibility(getPageType() == 3 ? View.GONE : View.VISIBLE);

        View appLockBtn = findViewById(R.id.tv_applock);
        appLockBtn.setOnClickListener(this);

        View appManagerBtn = findViewById(R.id.tv_appmanager);
        appManagerBtn.setOnClickListener(this);

        completeTipsLayout = (LinearLayout) findViewById(R.id.ll_complete_tips);
        if (getIntent().getBooleanExtra("isJustCleaned", false)) {
            descriptionText.setText(R.string.justcleaned_tip);
            completeTipsLayout.setVisibility(View.INVISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            String size = getIntent().getStringExtra("size");
            if (TextUtils.isEmpty(size)) {
                descriptionText.setText(R.string.justcleaned_tip);
                completeTipsLayout.setVisibility(View.INVISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
                completeTipsLayout.setVisibility(View.VISIBLE);
                junkSizeText.setText(size);
            }
        }
    }

    /**
     * Shows interstitial slot 14 right away. A forced exit ad always shows.
     * Otherwise the ad shows only on from-start screens, only when every feature in mode 2 is
     * switched on, and only when shouldShowAd is false. Example: charge lock in mode 2 and
     * switched off means no ad, while charge lock in mode 1 passes whatever its switch says.
     */
    private void showExitAd() {
        if (MainConfig.isExitAdForced(getApplicationContext())) {
            AdCacheService.showInterstitial(14, getApplicationContext(), new AdCloseListener() {
                @Override
                public void onAdClosed() {
                    AdCacheService.destroyAd(14);
                    AdCacheService
                            .loadAd(14);
                }
            });
        } else if (isFromStart) {
            // A feature in mode 2 only allows the ad once the user has turned it on.
            if ((MainConfig.getChargeLockMode(getApplicationContext()) != 2 || DcConfig
                    .isChargeLockOn(getApplicationContext()))
                    && (MainConfig.getUnlockCleanMode(getApplicationContext()) != 2 || DcConfig
                    .isUnlockCleanOn(getApplicationContext()))
                    && (MainConfig.getApkCleanMode(getApplicationContext()) != 2 || DcConfig
                    .isApkCleanOn(getApplicationContext()))
                    && (MainConfig.getQuickCleanMode(getApplicationContext()) != 2 || DcConfig
                    .isQuickCleanOn(getApplicationContext()))
                    && (MainConfig.getToolbarMode(getApplicationContext()) != 2 || DcConfig
                    .isToolbarOn(getApplicationContext())) && !shouldShowAd(getApplicationContext())) {
                AdCacheService.showInterstitial(14,
                        getApplicationContext(), new AdCloseListener() {

                            @Override
                            public void onAdClosed() {
                                AdCacheService.destroyAd(14);
                                AdCacheService.loadAd(14);
                            }

                        });
            }
        }
    }

    /**
     * String resource for the title bar, read once in initViews.
     */
    public abstract int getTitleResId();

    /**
     * The page type also serves as an ad slot id. It is preloaded in onCreate, shown in onResume,
     * destroyed in onDestroy, and mapped to a position name for the entry event.
     */
    public abstract int getPageType();

    /**
     * MainActivity is started and this screen finished before the exit-ad check runs, and that
     * check passes the application context rather than this finishing activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

        showExitAd();
    }

    @Override
    public void onClick(View v) {
        // Only the two return controls run the exit-ad check, and each feature shortcut opens its
        // screen and finishes this one without it.
        switch (v.getId()) {
            case R.id.imgReturn:
            case R.id.return_home_page:
                Intent homePageIntent = new Intent(this, MainActivity.class);
                startActivity(homePageIntent);
                finish();

                showExitAd();
                break;
            case R.id.tv_junk_clean:
                Intent junkCleanIntent = new Intent(this, MbJunkCleanActivity.class);
                startActivity(junkCleanIntent);
                finish();
                break;
            case R.id.tv_pb:
                Intent boostIntent = new Intent(this, MbBoostActivity.class);
                startActivity(boostIntent);
                finish();
                break;
            case R.id.tv_applock:
                // The applock_isfirst preference defaults to true, so a user with no stored value
                // is sent to password setup, and the verify screen opens once it is false.
                boolean isFirstUser = AppUtils.getBoolean(this, "applock_isfirst", true);
                if (isFirstUser) {
                    Intent setIntent = new Intent(this, MbPswSetActivity.class);
                    startActivity(setIntent);
                } else {
                    Intent verifyIntent = new Intent(this, MbPswVerifyActivity.class);
                    startActivity(verifyIntent);
                }
                finish();
                break;
            case R.id.tv_appmanager:
                // Slot 12 is requested before the app manager screen opens.
                AdCacheService.loadAd(12);
                Intent appManagerIntent = new Intent(this, MbAppManagerActivity.class);
                startActivity(appManagerIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slots 11 and 14 are requested before showAdsOnEnter and the later exit check try to show
        // them.
        AdCacheService.loadAd(11);
        AdCacheService.loadAd(14);

        setContentView(R.layout.activity_finish);

        // Must be read before initViews and showAdsOnEnter, because showAdsOnEnter branches on it.
        isFromStart = getIntent().getBooleanExtra("isFromStart", false);

        initViews();
        AdCacheService.loadAd(getPageType());
        showAdsOnEnter();

        // The entry event carries the country and the position name for this page type.
        LocationInfoBean locationInfo = new LocationInfoBean(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("country", locationInfo.getCountry());
        params.put("position", AdStatistics.getPositionName(getPageType()));
        MobclickAgent.onEvent(BaseFinishActivity.this, "entry_finish_activity_count", params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the page-type ad requested in onCreate.
        AdCacheService.destroyAd(getPageType());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume and places the page-type ad into the container bound in initViews.
        AdCacheService.showAd(getPageType(), adContainer);
    }
}
