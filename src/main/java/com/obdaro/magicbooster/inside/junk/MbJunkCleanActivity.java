package com.obdaro.magicbooster.inside.junk;

import android.os.Bundle;
import android.text.format.Formatter;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.main.BaseFinishActivity;

import java.io.File;

/**
 * Junk clean: empties this app's own cache folders, then shows the result as the page type 4
 * screen, which hides the junk-clean entry.
 */
public class MbJunkCleanActivity extends BaseFinishActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the screen reads "size". When nothing was removed "size" stays unset and
        // the just-cleaned text shows.
        long removed = deleteContents(getCacheDir()) + deleteContents(getExternalCacheDir());
        if (removed > 0) {
            getIntent().putExtra("size", Formatter.formatFileSize(this, removed));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Deletes what the folder holds, keeping the folder, and returns the bytes of the files
     * deleted. getExternalCacheDir() is null while there is no external storage.
     */
    private long deleteContents(File dir) {
        long removed = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    removed += deleteContents(file);
                    file.delete();
                } else {
                    long length = file.length();
                    if (file.delete()) {
                        removed += length;
                    }
                }
            }
        }
        return removed;
    }

    @Override
    public int getTitleResId() {
        return R.string.finish_title_junk;
    }

    @Override
    public int getPageType() {
        return 4;
    }
}
