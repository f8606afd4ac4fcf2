/*
 * Tests the result screens. fromDesktop builds the start screen with desktop extras, lets its
 * delayed routing run, checks that it started the requested screen, then builds that screen from
 * the routed intent. This way extras added on the way, such as size and AD_POSITION, reach it.
 * assertOpens builds a fresh quick result screen for each check and expects each entry, and Back,
 * to start its screen and finish the result screen.
 */
package com.obdaro.magicbooster.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.main.MainActivity;
import com.obdaro.magicbooster.main.MbStartActivity;
import com.obdaro.magicbooster.without.apkclean.MbAppCleanFinishActivity;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.obdaro.magicbooster.without.applock.MbPswVerifyActivity;
import com.obdaro.magicbooster.without.unlock.MbUnLockFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FinishScreensTest {

    /** Follows the start screen, opened as the desktop does, to the result screen. */
    private Activity fromDesktop(Class<? extends Activity> to, String size) {
        Intent start = new Intent().putExtra("from", "desktop").putExtra("to", to.getSimpleName())
                .putExtra("size", size);
        Activity splash = Robolectric.buildActivity(MbStartActivity.class, start).setup().get();
        // Two seconds of main-looper time lets the start screen's delayed routing run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        // The routed intent is used instead of the original, so the target sees what the start
        // screen added.
        return Robolectric.buildActivity(to, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void desktopOpensUnlockResultWithItsSize() {
        Activity a = fromDesktop(MbUnLockFinishActivity.class, "12 MB");
        assertEquals(a.getString(R.string.finish_title_unlock), text(a, R.id.txtTitle));
        assertEquals("12 MB", text(a, R.id.scan_junk_size));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_complete_tips).getVisibility());
        // 9 comes from the AD_POSITION extra the start screen sets for this target.
        assertEquals(9, ((MbUnLockFinishActivity) a).getPageType());
    }

    @Test
    public void withoutSizeShowsJustCleanedAndEveryEntry() {
        Activity apk = fromDesktop(MbAppCleanFinishActivity.class, "3 MB");
        // The app-clean result reports page type 8, and its description line shows the
        // just-cleaned tip.
        assertEquals(8, ((MbAppCleanFinishActivity) apk).getPageType());
        assertEquals(apk.getString(R.string.finish_title_apkclean), text(apk, R.id.txtTitle));
        assertEquals(apk.getString(R.string.justcleaned_tip), text(apk, R.id.scan_junk_size_description));
        // Without a size, the quick result hides the tips block while keeping its space
        // (INVISIBLE), and shows the junk-clean and boost entries.
        Activity quick = fromDesktop(MbQuickFinishActivity.class, null);
        assertEquals(quick.getString(R.string.finish_title_quick), text(quick, R.id.txtTitle));
        assertEquals(View.INVISIBLE, quick.findViewById(R.id.ll_complete_tips).getVisibility());
        assertEquals(View.VISIBLE, quick.findViewById(R.id.tv_junk_clean).getVisibility());
        assertEquals(View.VISIBLE, quick.findViewById(R.id.tv_pb).getVisibility());
    }

    private void assertOpens(int id, Class<?> target) {
        Activity a = Robolectric.buildActivity(MbQuickFinishActivity.class).setup().get();
        // With id 0 the Back key is pressed instead of clicking a view.
        if (id == 0) {
            a.onBackPressed();
        } else {
            a.findViewById(id).performClick();
        }
        assertEquals(target.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void entriesAndBackOpenTheirScreens() {
        assertOpens(R.id.tv_junk_clean, MbJunkCleanActivity.class);
        assertOpens(R.id.tv_pb, MbBoostActivity.class);
        // Preferences start empty in each test, so app lock first opens the set-up screen. Once
        // applock_isfirst is stored as false, the same entry opens the password check.
        assertOpens(R.id.tv_applock, MbPswSetActivity.class);
        AppUtils.putBoolean(null, "applock_isfirst", false);
        assertOpens(R.id.tv_applock, MbPswVerifyActivity.class);
        assertOpens(R.id.tv_appmanager, MbAppManagerActivity.class);
        assertOpens(R.id.return_home_page, MainActivity.class);
        assertOpens(0, MainActivity.class);
    }
}
