/*
 * A single Robolectric test that works as a runner rather than an assertion. It walks the chain of
 * activity starts from the launcher intent, allowing three seconds of main-looper time after each
 * one, then dumps the visible texts of the final screen to standard output.
 */
package com.obdaro.magicbooster;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (see README): Robolectric creates MyApplication, then this opens the
 * manifest's launcher activity with the from/to/size system properties as extras, follows every
 * activity that the app starts, and prints the last one and the text on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only properties that are set become extras, so running with -Dfrom=desktop adds just the
        // string extra from.
        for (String extra : new String[]{"from", "to", "size"}) {
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, System.getProperty(extra));
            }
        }
        Activity activity = null;
        // The loop stops when nothing else was started, or when the started intent names no
        // component, which is an implicit request the runner cannot build.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Three seconds of main-looper time lets delayed posts, such as a splash screen's
            // timer, run and start the next activity.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Takes one started intent from the application's shadow queue, or null when none is
            // left.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("The app asks the system for: " + intent);
            }
        }
        System.out.println("Activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. A view that is not shown is skipped along with its whole
     * subtree, and button labels print too since buttons are TextViews.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
