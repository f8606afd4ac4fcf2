/*
 * Checks that the app manager lists launcher apps other than this one, and that tapping a row asks
 * the system to uninstall that package. A fake launcher entry is registered with the shadow
 * package manager before the activity is built, so the list sees it at creation.
 */
package com.obdaro.magicbooster.appmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.obdaro.magicbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MbAppManagerActivityTest {

    @Test
    public void listsOtherLaunchableAppsAndUninstallsTheOneTapped() {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other";
        other.nonLocalizedLabel = "Other";
        // Registered for the same MAIN/LAUNCHER query the screen is expected to make; the label is
        // what the row's toString is expected to show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), other);

        Activity a = Robolectric.buildActivity(MbAppManagerActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.app_list);
        // This app is a launcher app too (MbStartActivity) but is left out.
        assertEquals(1, list.getCount());
        assertEquals("Other", list.getItemAtPosition(0).toString());

        list.performItemClick(null, 0, 0);
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete request carries a package: URI naming the tapped app.
        assertEquals("package:com.other", delete.getDataString());
    }
}
