/*
 * Checks each home-screen entry by clicking it and reading the class of the activity it started.
 * The app lock entry is clicked twice, before and after applock_isfirst is stored as false. This
 * shows it opens set-up the first time and the password check once that flag is false.
 */
package com.obdaro.magicbooster.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.obdaro.magicbooster.without.applock.MbPswVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private String open(Activity home, int button) {
        home.findViewById(button).performClick();
        // Takes the click's intent from the shadow's queue, so each call reads a fresh start.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsFeatureAndAppLockChecksOnceSetUp() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MbJunkCleanActivity.class.getName(), open(home, R.id.tv_junk_clean));
        assertEquals(MbBoostActivity.class.getName(), open(home, R.id.tv_pb));
        assertEquals(MbAppManagerActivity.class.getName(), open(home, R.id.tv_appmanager));
        assertEquals(MbPswSetActivity.class.getName(), open(home, R.id.tv_applock));
        AppUtils.putBoolean(home, "applock_isfirst", false);
        assertEquals(MbPswVerifyActivity.class.getName(), open(home, R.id.tv_applock));
    }
}
