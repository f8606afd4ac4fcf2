/*
 * Tests the app lock flow end to end. It covers setting and checking the four-digit password
 * through the digit pad, the list of launcher apps with lock toggles, and MbAppLockService asking
 * for the password over a locked, recently used app. It also covers the per-app unlock screen and
 * the settings switch. Digits are typed by finding a pad button with the matching label and
 * clicking it. Started activities are read from the application's shadow queue.
 */
package com.obdaro.magicbooster.without.applock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.common.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * MyApplication starts services while it is created. Clearing them means getNextStartedService
     * and getNextStoppedService only see what the test caused.
     */
    @Before
    public void forgetServicesStartedByTheApplication() {
        shadowOf(app).clearStartedServices();
    }

    /**
     * Searches the tree depth first for a Button labelled key and clicks the first one found. The
     * search stops once a click reports true, and the method returns false when no such button
     * exists.
     */
    private static boolean press(View v, String key) {
        if (v instanceof Button && key.equals(((Button) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each character is pressed on the cv_password pad in order, so a fourth digit completes an
     * entry.
     */
    private static void enter(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            press(a.findViewById(R.id.cv_password), String.valueOf(c));
        }
    }

    /**
     * Reads the application-wide queue, so starts from any of the test's activities, or from the
     * service, show up here.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String name(Intent i) {
        return i.getComponent().getClassName();
    }

    private <T extends Activity> T open(Class<T> type, String extra, String value) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(extra, value)).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void setUpStoresFourDigitsAndOpensTheList() {
        // Three digits complete nothing, so nothing starts. The fourth stores 1234 under
        // app_lock_psw, opens MbAppLockActivity with the from extra passed on, and finishes
        // set-up.
        Activity set = open(MbPswSetActivity.class, "from", "lock");
        enter(set, "123");
        assertNull(next());
        enter(set, "4");
        assertEquals("1234", AppUtils.getString(set, "app_lock_psw", ""));
        Intent list = next();
        assertEquals(MbAppLockActivity.class.getName(), name(list));
        assertEquals("lock", list.getStringExtra("from"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void checkOpensTheListOnlyForTheStoredPassword() {
        AppUtils.putString(app, "app_lock_psw", "1234");
        Activity check = open(MbPswVerifyActivity.class, "from", "toolbar");
        // A wrong entry only shows the mistake toast, and the screen stays open for another try.
        enter(check, "4321");
        assertEquals(app.getString(R.string.password_setting_mistake), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertFalse(check.isFinishing());
        enter(check, "1234");
        Intent list = next();
        assertEquals(MbAppLockActivity.class.getName(), name(list));
        assertEquals("toolbar", list.getStringExtra("from"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void listLocksCommonAppsFirstAndTapsToggleLocksCountsAndService() {
        // Two launcher apps: com.whatsapp is expected to be locked without a tap, and org.notes
        // not.
        for (String pkg : new String[]{"com.whatsapp", "org.notes"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.nonLocalizedLabel = new SpannableString(pkg);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        // AsyncTask work runs inline on the calling thread, and the idle below runs what it posts
        // back to the main looper, so loading is done before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity a = open(MbAppLockActivity.class, "from", null);
        shadowOf(getMainLooper()).idle();
        LockedAppStore store = new LockedAppStore(app);
        assertEquals(Collections.singletonList("com.whatsapp"), store.getLockedPackages());
        assertEquals("1 apps protected", text(a, R.id.tv_number));
        // One locked app out of two listed; having one locked starts the lock service and marks
        // app lock as no longer first-time.
        assertEquals("1 of 2 locked", text(a, R.id.tv_childcount));
        assertEquals(MbAppLockService.class.getName(), name(shadowOf(app).getNextStartedService()));
        assertFalse(AppUtils.getBoolean(a, "applock_isfirst", true));

        // Flat positions: 0 head of group 0, 1 and 2 its apps, 3 head of group 1 (locked apps).
        ExpandableListView list = a.findViewById(R.id.el_listview);
        // Position 2 is org.notes, second in group 0 because the locked app comes first, and the
        // tap locks it.
        list.performItemClick(null, 2, 0);
        assertEquals(2, store.getLockedPackages().size());
        assertEquals("2 apps protected", text(a, R.id.tv_number));
        // Position 3 is the head of group 1. The click expands it, so position 4 is its first app,
        // com.whatsapp, and that tap unlocks it.
        list.performItemClick(null, 3, 0);
        list.performItemClick(null, 4, 0);
        AppListAdapter adapter = (AppListAdapter) list.getExpandableListAdapter();
        assertEquals(Collections.singletonList("org.notes"), store.getLockedPackages());
        // Group 0 is reordered with the remaining locked app first.
        assertEquals("org.notes", adapter.getGroup(0).get(0).packageName);
        assertEquals("com.whatsapp", adapter.getGroup(0).get(1).packageName);
        // Position 1 is now org.notes; unlocking the last locked app stops the service.
        list.performItemClick(null, 1, 0);
        assertEquals("0 of 2 locked", text(a, R.id.tv_childcount));
        assertEquals(MbAppLockService.class.getName(), name(shadowOf(app).getNextStoppedService()));

        a.findViewById(R.id.ib_setting).performClick();
        assertEquals(MbAppLockSettingActivity.class.getName(), name(next()));
    }

    @Test
    public void serviceAsksForThePasswordOverALockedAppUntilItIsLetGo() throws Exception {
        // Usage stats report com.whatsapp as used within the daily interval, so it is the app the
        // service sees as recently used.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("com.whatsapp").setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(1).build());
        ServiceHelper.getInstance().startLockService(app);
        // The service is built from the intent that startLockService queued, then created.
        ServiceController<MbAppLockService> service = Robolectric.buildService(MbAppLockService.class,
                shadowOf(app).getNextStartedService()).create();
        // These are real sleeps, since the service checks on its own timing. While com.whatsapp is
        // not locked, nothing is started.
        Thread.sleep(800);
        assertNull(next());
        // Adding the package to the store is enough for a later check to open the unlock screen
        // for it, with the package name as an extra.
        new LockedAppStore(app).addPackage("com.whatsapp");
        shadowOf(getMainLooper()).idle();
        Thread.sleep(600);
        Intent verify = next();
        assertEquals(MbPswAppVerifyActivity.class.getName(), name(verify));
        assertEquals("com.whatsapp", verify.getStringExtra("app_letgo_packagename"));

        Intent letGo = new Intent("broadcast_action_letgo").putExtra("app_letgo_packagename", "com.whatsapp");
        PackageInfo other = new PackageInfo();
        other.packageName = "org.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // The same let-go broadcast sent through another package's context is not honoured: after
        // clearing the queue and waiting, the service asks again.
        app.createPackageContext("org.other", 0).sendBroadcast(letGo);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(400);
        assertNotNull(next());

        // Sent from this app, the broadcast lets com.whatsapp go, and the service stops asking.
        app.sendBroadcast(letGo);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(400);
        assertNull(next());
        service.destroy();
    }

    @Test
    public void unlockScreenShowsTheAppLetsItGoAndSendsHomeOnFifthMistakeOrBack() {
        AppUtils.putString(app, "app_lock_psw", "1234");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.whatsapp";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = "com.whatsapp";
        pkg.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        Activity a = open(MbPswAppVerifyActivity.class, "app_letgo_packagename", "com.whatsapp");
        // The screen shows the installed app's label and icon, plus a blurred copy of the icon.
        assertEquals("WhatsApp", text(a, R.id.app_name));
        assertNotNull(((ImageView) a.findViewById(R.id.app_icon)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.icon_blur)).getDrawable());
        // A wrong entry leaves the screen open. The right one broadcasts the let-go action with
        // the package name and finishes.
        enter(a, "0000");
        assertFalse(a.isFinishing());
        enter(a, "1234");
        Intent letGo = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("broadcast_action_letgo", letGo.getAction());
        assertEquals("com.whatsapp", letGo.getStringExtra("app_letgo_packagename"));
        assertTrue(a.isFinishing());

        Activity b = open(MbPswAppVerifyActivity.class, "app_letgo_packagename", "com.whatsapp");
        // Counting starts again on the new screen. Four wrong entries start nothing, and the fifth
        // shows the five-mistakes toast, sends the user to the home screen and finishes.
        for (int n = 0; n < 4; n++) {
            enter(b, "0000");
        }
        assertNull(next());
        enter(b, "0000");
        assertEquals(app.getString(R.string.password_mistake_five), ShadowToast.getTextOfLatestToast());
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(b.isFinishing());

        Activity c = open(MbPswAppVerifyActivity.class, "app_letgo_packagename", "com.whatsapp");
        // Back also sends the user home instead of to the locked app, and finishes.
        c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(c.isFinishing());
    }

    @Test
    public void settingsSwitchFollowsTheServiceAndResetOpensSetUp() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MbAppLockService.class);
        // The shadow's running-services list decides what isServiceRunning reports.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(running));
        Activity s = open(MbAppLockSettingActivity.class, "from", null);
        ImageView lockSwitch = s.findViewById(R.id.iv_applock);
        // The switch icon matches the running state when the screen opens.
        assertEquals(R.drawable.switch_on, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());
        // A click stops the running service and turns the switch off. With the list emptied, the
        // next click starts the service and turns the switch back on.
        s.findViewById(R.id.rl_lock_service).performClick();
        assertEquals(MbAppLockService.class.getName(), name(shadowOf(app).getNextStoppedService()));
        assertEquals(R.drawable.switch_off, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        s.findViewById(R.id.rl_lock_service).performClick();
        assertEquals(MbAppLockService.class.getName(), name(shadowOf(app).getNextStartedService()));
        assertEquals(R.drawable.switch_on, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());

        // Resetting the password opens the set-up screen.
        s.findViewById(R.id.rl_reset_password).performClick();
        assertEquals(MbPswSetActivity.class.getName(), name(next()));
    }
}
