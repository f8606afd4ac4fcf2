/*
 * Tests the junk cleaner against the app's own cache directories. Files of known sizes are written
 * before the activity is built. After setup the directories must be empty and the shown size must
 * equal their total.
 */
package com.obdaro.magicbooster.inside.junk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.obdaro.magicbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MbJunkCleanActivityTest {

    /**
     * Writes that many zero bytes, creating missing parent folders first so that nested paths such
     * as img/a work.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void emptiesOwnCachesAndShowsTheSizeRemoved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        write(new File(app.getCacheDir(), "img/a"), 1000);
        write(new File(app.getExternalCacheDir(), "b"), 2000);
        Activity a = Robolectric.buildActivity(MbJunkCleanActivity.class).setup().get();
        // The internal cache must lose the img subfolder as well as its file for the listing to be
        // empty.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
        // 1000 bytes plus 2000 bytes gives 3000, formatted the same way the screen is expected to
        // format it.
        assertEquals(Formatter.formatFileSize(app, 3000), text(a, R.id.scan_junk_size));
        assertEquals(View.GONE, a.findViewById(R.id.tv_junk_clean).getVisibility());
    }

    @Test
    public void nothingToRemoveShowsJustCleaned() {
        Activity a = Robolectric.buildActivity(MbJunkCleanActivity.class).setup().get();
        assertEquals(a.getString(R.string.justcleaned_tip), text(a, R.id.scan_junk_size_description));
        // With nothing written, the size tips are hidden (INVISIBLE rather than GONE) and the
        // description shows the just-cleaned tip.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_complete_tips).getVisibility());
    }
}
