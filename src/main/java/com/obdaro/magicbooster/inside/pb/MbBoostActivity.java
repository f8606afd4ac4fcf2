package com.obdaro.magicbooster.inside.pb;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.main.BaseFinishActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Boost: ends the background processes of the other running apps, then shows the memory they
 * held as the page type 3 screen, which hides the boost entry.
 */
public class MbBoostActivity extends BaseFinishActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the screen reads "size". When nothing was freed "size" stays unset and the
        // just-cleaned text shows.
        long freedKb = boost();
        if (freedKb > 0) {
            getIntent().putExtra("size", Formatter.formatFileSize(this, freedKb * 1024));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the total PSS in KB of the processes of other apps, read before they are ended.
     */
    private long boost() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        List<ActivityManager.RunningAppProcessInfo> others = new ArrayList<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (!Arrays.asList(process.pkgList).contains(getPackageName())) {
                    others.add(process);
                }
            }
        }
        if (others.isEmpty()) {
            return 0;
        }

        int[] pids = new int[others.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = others.get(i).pid;
        }
        long totalKb = 0;
        for (Debug.MemoryInfo info : am.getProcessMemoryInfo(pids)) {
            totalKb += info.getTotalPss();
        }

        for (ActivityManager.RunningAppProcessInfo process : others) {
            for (String pkg : process.pkgList) {
                am.killBackgroundProcesses(pkg);
            }
        }
        return totalKb;
    }

    @Override
    public int getTitleResId() {
        return R.string.finish_title_boost;
    }

    @Override
    public int getPageType() {
        return 3;
    }
}
