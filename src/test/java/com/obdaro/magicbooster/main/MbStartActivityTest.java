/*
 * Tests the start screen's routing. splash builds it with from, to and size extras. route also
 * runs two seconds of main-looper time so the delayed routing fires, checks that the screen is
 * finishing and returns what it started. Sources toolbar and lock map the simple class name in to
 * onto that screen, while desktop maps it onto a result screen with size and AD_POSITION. A
 * missing or unknown target falls back to MainActivity.
 */
package com.obdaro.magicbooster.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.common.MbCleanerLocalService;
import com.obdaro.magicbooster.common.MbQuickFinishActivity;
import com.obdaro.magicbooster.common.MbSupportService;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.without.apkclean.MbAppCleanFinishActivity;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.obdaro.magicbooster.without.applock.MbPswVerifyActivity;
import com.obdaro.magicbooster.without.lock.LockScreenManager;
import com.obdaro.magicbooster.without.unlock.MbUnLockFinishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MbStartActivityTest {

    /**
     * Every screen that the toolbar and lock sources may name; the to extra carries the simple
     * class name.
     */
    private static final Class<?>[] TARGETS = {MainActivity.class, MbBoostActivity.class,
            MbJunkCleanActivity.class, MbAppManagerActivity.class, MbPswSetActivity.class,
            MbPswVerifyActivity.class};

    private ActivityController<MbStartActivity> splash(String from, String to, String size) {
        // putExtra with a null string still stores the key, with a null value.
        Intent intent = new Intent().putExtra("from", from).putExtra("to", to).putExtra("size", size);
        return Robolectric.buildActivity(MbStartActivity.class, intent).setup();
    }

    private Intent route(String from, String to, String size) {
        Activity activity = splash(from, to, size).get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * isShowing is a static field and keeps its value across tests, so it is cleared after each
     * one.
     */
    @After
    public void hideLockScreen() {
        LockScreenManager.isShowing = false;
    }

    @Test
    public void splashShowsVersionStartsServicesAndRoutesHomeWithoutSource() {
        Activity activity = splash(null, null, null).get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        List<String> services = new ArrayList<>();
        // Drains the shadow's queue of started services; other services may be in it too, hence
        // containsAll.
        for (Intent s; (s = shadowOf(activity).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getClassName());
        }
        assertTrue(services.containsAll(Arrays.asList(MbSupportService.class.getName(),
                MbCleanerLocalService.class.getName())));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarAndLockSourcesReachEachTargetAndStoreTheToolbarClick() {
        for (String from : new String[]{"toolbar", "lock"}) {
            for (Class<?> target : TARGETS) {
                Intent started = route(from, target.getSimpleName(), null);
                assertEquals(target.getName(), started.getComponent().getClassName());
                assertEquals(from, started.getStringExtra("from"));
            }
        }
        // No idle here, because the click time is already stored by the time setup returns.
        Context context = splash("toolbar", "none", null).get();
        assertTrue(context.getSharedPreferences("dc_config", Context.MODE_PRIVATE)
                .contains("toolbar_click_time"));
        // An unknown target from the lock source still ends on MainActivity.
        Intent unknown = route("lock", "none", null);
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());
    }

    @Test
    public void desktopSourceOpensResultScreensWithSizeAndAdPosition() {
        Intent unlock = route("desktop", MbUnLockFinishActivity.class.getSimpleName(), "12 MB");
        assertEquals(MbUnLockFinishActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("12 MB", unlock.getStringExtra("size"));
        assertEquals(9, unlock.getIntExtra("AD_POSITION", 0));
        // Passed with no size, the app-clean result still gets AD_POSITION 8; only the ad position
        // is checked here.
        Intent apk = route("desktop", MbAppCleanFinishActivity.class.getSimpleName(), null);
        assertEquals(8, apk.getIntExtra("AD_POSITION", 0));
        // The quick result gets the size, but no ad position is asserted for it.
        Intent quick = route("desktop", MbQuickFinishActivity.class.getSimpleName(), "3 MB");
        assertEquals(MbQuickFinishActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("3 MB", quick.getStringExtra("size"));
    }

    @Test
    public void waitsWhileTheLockScreenShowsAndFirstPauseMarksTheUserKnown() {
        LockScreenManager.isShowing = true;
        ActivityController<MbStartActivity> controller = splash("lock", "MainActivity", null);
        // Five seconds pass with nothing started while the lock screen shows, so the routing waits
        // on the flag instead of firing once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        LockScreenManager.isShowing = false;
        // Once the flag is cleared, MainActivity starts within another two seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        Context context = controller.get();
        // Pausing the screen stores is_new_user as false in the config preferences. The default of
        // true in the read makes a missing key fail the check.
        controller.pause();
        assertFalse(context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("is_new_user", true));
    }
}
