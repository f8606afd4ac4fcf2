/*
 * Tests the booster with a shadowed ActivityManager. setProcesses fixes the running processes, and
 * PssShadow makes each process's memory equal to its pid, so expected sizes follow from the chosen
 * pids. getBackgroundPackage then tells which package was last passed to killBackgroundProcesses.
 */
package com.obdaro.magicbooster.inside.pb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Debug;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.obdaro.magicbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;

/**
 * Installs PssShadow for every test in this class, replacing the memory query Robolectric would
 * otherwise answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MbBoostActivityTest.PssShadow.class)
public class MbBoostActivityTest {
    private static final String OWN = "com.obdaro.magicbooster";

    /** The system reports each process as holding as many KB of PSS as its pid. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // dalvikPss is in KB, so pid 3000 reads as 3000 KB; the other Pss fields stay
                // zero.
                infos[i].dalvikPss = pids[i];
            }
            return infos;
        }
    }

    private static RunningAppProcessInfo process(String pkg, int pid) {
        // One process per package, named after it and holding only that package.
        return new RunningAppProcessInfo(pkg, pid, new String[] {pkg});
    }

    private static ShadowActivityManager running(RunningAppProcessInfo... processes) {
        ShadowActivityManager am = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class));
        am.setProcesses(Arrays.asList(processes));
        return am;
    }

    @Test
    public void endsOtherAppsAndShowsTheMemoryTheyHeld() {
        // Only com.a and com.b are other apps, so 1000 + 3000 = 4000 KB is expected, shown as 4000
        // * 1024 bytes; this app's 5000 is left out.
        ShadowActivityManager am = running(process("com.a", 1000), process("com.b", 3000),
                process(OWN, 5000));
        Activity a = Robolectric.buildActivity(MbBoostActivity.class).setup().get();
        // com.b, the later of the two other apps, is expected to be the last package ended.
        assertEquals("com.b", am.getBackgroundPackage());
        assertEquals(Formatter.formatFileSize(a, 4000 * 1024L),
                ((TextView) a.findViewById(R.id.scan_junk_size)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_pb).getVisibility());
    }

    @Test
    public void onlyThisAppRunningShowsJustCleaned() {
        ShadowActivityManager am = running(process(OWN, 5000));
        Activity a = Robolectric.buildActivity(MbBoostActivity.class).setup().get();
        // Null means no package was ended when only this app is running.
        assertNull(am.getBackgroundPackage());
        assertEquals(a.getString(R.string.justcleaned_tip),
                ((TextView) a.findViewById(R.id.scan_junk_size_description)).getText().toString());
    }
}
