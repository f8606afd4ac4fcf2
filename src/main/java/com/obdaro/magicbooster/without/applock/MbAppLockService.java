/*
 * Background service that watches the foreground app and puts the password screen over any locked
 * app. onCreate loads the locked list from LockedAppStore, registers a content observer that
 * reloads the list when the store's URI changes, and registers a receiver for let-go, screen-on
 * and screen-off broadcasts. It then starts a timer that checks the foreground package every 200
 * ms. Each tick reads that package, through running tasks before Lollipop and through usage stats
 * after, and starts MbPswAppVerifyActivity if the package is locked and not let go. Let-go
 * packages stay open until the screen turns off, which clears them and stops polling; screen-on
 * starts polling again.
 */
package com.obdaro.magicbooster.without.applock;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MbAppLockService extends Service {

    /**
     * Held by this app alone (signature level) and by the system, which sends the screen actions,
     * so no other app can let a locked app go.
     */
    private static final String LETGO_PERMISSION = "com.obdaro.magicbooster.permission.APP_LOCK_LETGO";

    private Timer timer;
    private TimerTask timerTask;
    private Intent verifyIntent;

    private LockedAppStore lockStore = null;
    /**
     * Replaced as a whole by the observer on the main thread and read by the timer thread on each
     * tick.
     */
    private List<String> lockedPackages = null;
    /**
     * Synchronized because the receiver adds and clears on the main thread while the timer thread
     * checks contains.
     */
    private List<String> letGoPackages = Collections.synchronizedList(new ArrayList<String>());

    private String currentPackage;
    /**
     * Keeps its last value when a usage-stats query returns nothing, so a quiet ten-second window
     * still reports the previous app.
     */
    private String foregroundPackage;

    private BroadcastReceiver screenReceiver;
    private ContentObserver settingsObserver;

    /**
     * Package of the top activity in the first running task; getRunningTasks(1) asks for only the
     * most recent task.
     */
    public static String getTopPackageName(Context context){
        ActivityManager manager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appList = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo =appList.get(0);
        String packageName = taskInfo.topActivity.getPackageName();
        return packageName;
    }

    /**
     * Cancels any existing timer before making a new one, so repeated screen-on broadcasts leave
     * only one polling timer. The first check runs after 500 ms and later checks every 200 ms.
     */
    private void startMonitoring() {
        try {
            if ( timerTask != null ) {
                timerTask.cancel();
                timerTask = null;
            }
            if ( timer != null ) {
                timer.cancel();
                timer = null;
            }

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        currentPackage = getTopPackageName(MbAppLockService.this.getBaseContext());
                    } else {
                        refreshForegroundPackage();
                        currentPackage = foregroundPackage;
                    }
                    // While a locked, not-let-go app stays in front, every tick starts the verify
                    // activity again.
                    if (lockedPackages.contains(currentPackage)) {
                        if (letGoPackages.contains(currentPackage)) {
                            Log.d("APPLOCK", "let it go");
                        } else {
                            verifyIntent = new Intent(MbAppLockService.this.getBaseContext(), MbPswAppVerifyActivity.class);
                            verifyIntent.putExtra("app_letgo_packagename", currentPackage);
                            // NEW_TASK is required to start an activity from a service context;
                            // CLEAR_TASK clears the task the activity goes into before it starts.
                            verifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            verifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(verifyIntent);
                        }
                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 500, 200);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void stopMonitoring(){
        try {
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            if( timerTask != null ){
                timerTask.cancel();
                timerTask = null;
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Queries daily-bucket stats over the last 10 seconds, keys them by last-used time in a
     * TreeMap, and takes the largest key. Example: entries used at t=100 and t=250 give the t=250
     * package; an equal timestamp overwrites the earlier entry, so the later one in the list wins.
     */
    public void refreshForegroundPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long timeEnd = System.currentTimeMillis();
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeEnd - 1000*10, timeEnd);
            if (stats != null) {
                SortedMap<Long, UsageStats> runningTask = new TreeMap<>();
                for (UsageStats usageStats : stats) {
                    runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if ( !runningTask.isEmpty() ) {
                    foregroundPackage = runningTask.get(runningTask.lastKey()).getPackageName();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 监听锁定App列表变化
        settingsObserver = new ContentObserver(new Handler()){
            @Override
            public void onChange(boolean selfChange) {
                lockedPackages = lockStore.getLockedPackages();
            }
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                lockedPackages = lockStore.getLockedPackages();
            }
        };
        Uri uri = Uri.parse("content://" + LockedAppStore.class.getName());
        getContentResolver().registerContentObserver(uri, true, settingsObserver);

        screenReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {

                // A let-go adds the package verified by MbPswAppVerifyActivity; screen-off clears
                // every let-go and stops the timer, so each locked app asks for the password again
                // after the screen turns back on.
                if ( "broadcast_action_letgo".equals(intent.getAction()) ){
                    String packageName = intent.getStringExtra("app_letgo_packagename");
                    letGoPackages.add(packageName);
                }else if ( Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ){
                    startMonitoring();
                }else if ( Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ){
                    letGoPackages.clear();
                    stopMonitoring();
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_action_letgo");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        registerReceiver(screenReceiver, intentFilter, LETGO_PERMISSION, null);

        // The observer's Handler was created on this main thread, so onChange cannot run before
        // lockStore is assigned here.
        lockStore = new LockedAppStore(getBaseContext());
        lockedPackages = lockStore.getLockedPackages();
        startMonitoring();
    }

    @Override
    public void onDestroy(){
        // Stops the timer and unregisters the receiver and observer that onCreate registered.
        stopMonitoring();
        unregisterReceiver(screenReceiver);
        getContentResolver().unregisterContentObserver(settingsObserver);
    }

}
