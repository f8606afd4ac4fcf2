/*
 * Robolectric tests of the lock-screen overlay. Each test sends a screen-off broadcast and picks
 * the overlay out of the windows held by the shadow window manager. It then drives the overlay
 * with clicks, battery broadcasts, pager moves or touch drags. Finally it checks views, started
 * activities, sent broadcasts and the static LockScreenManager flags. Setup creates
 * MbNotifyBackgroundService, and teardown clears the manager's statics so that each test begins
 * with no overlay up.
 */
package com.obdaro.magicbooster.without.lock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.main.MbStartActivity;
import com.obdaro.magicbooster.receiver.MbNotifyBackgroundService;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.stra.dc.external.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * One application instance shared by every helper, so broadcasts, started intents and windows
     * all go through the same shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheAppsService() {
        // create() runs only onCreate, not onStartCommand. The tests therefore depend on what the
        // service sets up when it is created, using the service intent the application queued
        // first.
        Robolectric.buildService(MbNotifyBackgroundService.class,
                shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void reset() {
        // Static fields outlive a single test, so both are cleared to stop one test's overlay from
        // leaving the next test with a manager or a showing flag already set.
        LockScreenManager.instance = null;
        LockScreenManager.isShowing = false;
    }

    /** Turns the screen off and answers the overlay's window, or null when none is attached. */
    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return overlay();
    }

    private View overlay() {
        // Idling the main looper first lets queued broadcast receivers and posted work run, so the
        // overlay window exists before the window list is read.
        shadowOf(getMainLooper()).idle();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // The overlay is recognised as the first attached window that contains R.id.container;
            // any other window is skipped.
            if (v.findViewById(R.id.container) != null) {
                return v;
            }
        }
        return null;
    }

    private String now(String pattern) {
        // Uses the default locale, so the expected text matches what the overlay formats on the
        // same machine.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    @Test
    public void screenOffPutsUpTheOverlayWithTimeAndDate() {
        // The time is read both before and after the screen turns off, so a minute that rolls over
        // in between still passes at the check below.
        String before = now("HH:mm");
        View overlay = screenOff();
        assertTrue(overlay.isAttachedToWindow());
        assertTrue(LockScreenUtils.isLockScreenShowing(app));
        String time = ((TextView) overlay.findViewById(R.id.hour_minute)).getText().toString();
        assertTrue(time.equals(before) || time.equals(now("HH:mm")));
        assertEquals(now("EEEE   MM/dd"),
                ((TextView) overlay.findViewById(R.id.week_monthday)).getText().toString());
    }

    private Intent battery(int status, int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /**
     * Sends the broadcast and idles the looper so the overlay updates. It asserts that the
     * charging row and the text share one visibility, then returns the text when it is visible and
     * null when it is hidden.
     */
    private String timeLeft(View overlay, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
        TextView text = overlay.findViewById(R.id.lock_charging_lefttime);
        int shown = overlay.findViewById(R.id.ll_charging).getVisibility();
        assertEquals(shown, text.getVisibility());
        return shown == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void batteryChangesShowTheTimeLeftOnlyWhileCharging() {
        View overlay = screenOff();
        int charging = BatteryManager.BATTERY_STATUS_CHARGING;
        // The expected strings fix the estimate for these inputs: 80% on AC and 10% on USB.
        assertEquals("Full in 20 min", timeLeft(overlay, battery(charging, 80, BatteryManager.BATTERY_PLUGGED_AC)));
        assertEquals("Full in 3 h 0 min", timeLeft(overlay, battery(charging, 10, BatteryManager.BATTERY_PLUGGED_USB)));
        // Discharging with plugged set to 0 must hide the row.
        assertNull(timeLeft(overlay, battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 0)));
        // Charging is set again so the row is visible. The extras-less intent that follows is then
        // checked for hiding the row from a shown state, not for leaving it hidden.
        timeLeft(overlay, battery(charging, 50, BatteryManager.BATTERY_PLUGGED_AC));
        assertNull(timeLeft(overlay, new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void shortcutsGoThroughTheStartScreenAfterTheOverlayIsDown() {
        // ids and targets are paired by index, so both arrays must keep the same order and length.
        int[] ids = {R.id.lock_clean, R.id.lock_boost, R.id.lock_appmanager, R.id.lock_applock};
        Class<?>[] targets = {MbJunkCleanActivity.class, MbBoostActivity.class,
                MbAppManagerActivity.class, MbPswSetActivity.class};
        Intent sent = null;
        for (int i = 0; i < ids.length; i++) {
            // The screen is turned off again on each pass, because every shortcut click takes the
            // overlay down.
            screenOff().findViewById(ids[i]).performClick();
            assertNull(overlay());
            assertFalse(LockScreenManager.isShowing);
            // getNextStartedActivity consumes the intent. After the loop, sent holds the last
            // shortcut's intent, the app-lock one, which is reused below.
            sent = shadowOf(app).getNextStartedActivity();
            assertEquals(MbStartActivity.class.getName(), sent.getComponent().getClassName());
            assertEquals("lock", sent.getStringExtra("from"));
            assertEquals(targets[i].getSimpleName(), sent.getStringExtra("to"));
        }
        // The start screen waits while the overlay is up again, and goes on once it is swiped away.
        View overlay = screenOff();
        // The start screen is opened with the app-lock intent while a new overlay is up. Idling
        // five seconds must start nothing, so the start screen waits while the overlay shows.
        Robolectric.buildActivity(MbStartActivity.class, sent).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
        ((ViewPager) overlay.findViewById(R.id.container)).setCurrentItem(0);
        // After the swipe to page 0, the start screen must resolve the "to" extra and open
        // MbPswSetActivity within two seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MbPswSetActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void drag(View view, float dx) {
        // Builds a down, move and up sequence on one row, starting at x=1 and moving dx to the
        // right within 100 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1 + dx, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1 + dx, 1, 0));
    }

    @Test
    public void swipeToTheBlankPageOrALongSlideUnlocks() {
        ViewPager pager = screenOff().findViewById(R.id.container);
        // Page 0 is the blank page, and selecting it dismisses the overlay.
        pager.setCurrentItem(0);
        assertNull(overlay());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must be the app's private user-present action, not the system
        // one.
        assertEquals("com.obdaro.magicbooster.PRIVATE_ACTION_USER_PRESENT",
                sent.get(sent.size() - 1).getAction());

        View background = screenOff().findViewById(R.id.background);
        // pager is still the view found before the first unlock. Page 1 here means the overlay
        // returns on the middle page with the same views.
        assertEquals(1, pager.getCurrentItem());
        // Drag distances are fractions of the width, so a width of zero would make both drags
        // empty.
        assertTrue(background.getWidth() > 0);
        // With a 1080-pixel background, this drag is 216 px and the overlay stays. The next drag
        // is 540 px and unlocks, so the unlock threshold lies between a fifth and a half of the
        // width.
        drag(background, background.getWidth() / 5f);
        assertTrue(LockScreenManager.isShowing);
        drag(background, background.getWidth() / 2f);
        assertNull(overlay());
        assertFalse(LockScreenManager.isShowing);
    }

    @Test
    public void turnOffDialogClosesOnNotNowAndDisablesTheLockScreen() {
        View overlay = screenOff();
        View turnOff = overlay.findViewById(R.id.tv_turnoff);
        View dialog = overlay.findViewById(R.id.dialog_container);
        // The turn-off entry stays hidden until hiding_action is clicked.
        assertEquals(View.GONE, turnOff.getVisibility());
        overlay.findViewById(R.id.hiding_action).performClick();
        assertEquals(View.VISIBLE, turnOff.getVisibility());
        turnOff.performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // "Not now" only hides the dialog, and the overlay stays showing.
        overlay.findViewById(R.id.ll_not_now).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertTrue(LockScreenManager.isShowing);

        overlay.findViewById(R.id.hiding_action).performClick();
        turnOff.performClick();
        // Opening the dialog a second time must leave exactly one child in it, so its content is
        // not added again.
        assertEquals(1, ((android.view.ViewGroup) overlay.findViewById(R.id.turn_off_warnning_dialog)).getChildCount());
        overlay.findViewById(R.id.tv_disable).performClick();
        assertNull(overlay());
        assertFalse(ConfigManager.isLockScreenEnabled(app));
        // With the lock screen disabled, a later screen-off attaches no overlay.
        assertNull(screenOff());
        assertFalse(LockScreenManager.isShowing);
    }
}
