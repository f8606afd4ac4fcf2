/*
 * Shows an expandable list of launcher apps in which the user picks which ones to lock behind a
 * password. onCreate first checks usage-access permission on Lollipop and later. It then runs an
 * AsyncTask that loads launcher apps off the UI thread, seeds a default lock list into
 * LockedAppStore on the first visit, and moves already-stored packages from allApps into
 * lockedApps. onPostExecute puts the locked apps at the front of allApps, builds AppListAdapter,
 * and starts or stops the lock service depending on whether anything is locked. Each child click
 * toggles one app in the store and in both lists, then makes the same start/stop decision again.
 */
package com.obdaro.magicbooster.without.applock;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.common.BaseActivity;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.main.MainActivity;
import com.stra.dc.internal.bean.LocationInfoBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MbAppLockActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout loadingView;
    private ExpandableListView appListView;
    private LinearLayout groupHead;
    private TextView nameText;
    private TextView childCountText;
    private TextView titleText;
    private TextView numberText;
    private AppListAdapter adapter;

    //第一次进入App锁的屏幕
    private boolean firstRun;

    private LockedAppStore lockStore = null;

    /**
     * Every listed launcher app; after onPostExecute it also holds the locked entries at its
     * front, so it shares AppInfo objects with lockedApps and its size is the total shown in the
     * header.
     */
    private List<AppInfo> allApps;
    /**
     * Apps whose package is in the store; markLockedApps fills it, and child clicks add to it or
     * remove from it.
     */
    private List<AppInfo> lockedApps;

    /**
     * Overwritten from the "from" intent extra, which may be null; onBackPressed calls equals on
     * the literals, so null is harmless.
     */
    private String fromSource = "";

    /**
     * Asks PackageManager whether any activity resolves the usage-access settings intent; any
     * exception leaves the result false, so the caller shows the error toast instead of opening
     * settings.
     */
    private boolean isUsageAccessSupported(Context context) {
        boolean isSupported = false;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            int size = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if (size > 0) {
                isSupported = true;
            } else {
                isSupported = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupported;
    }

    private void initViews(){
        titleText = (TextView)findViewById(R.id.tv_title);

        groupHead = (LinearLayout)findViewById(R.id.layout_grouphead);
        nameText = (TextView)findViewById(R.id.tv_name);
        childCountText = (TextView)findViewById(R.id.tv_childcount);
        appListView = (ExpandableListView)findViewById(R.id.el_listview);
        loadingView = (LinearLayout)findViewById(R.id.rl_loading);
        groupHead.setVisibility(View.GONE);

        numberText = (TextView)findViewById(R.id.tv_number);

        ImageView backView = (ImageView)findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
    }

    /**
     * Only MODE_ALLOWED for GET_USAGE_STATS on this uid and package counts as granted, so
     * MODE_DEFAULT or MODE_IGNORED returns false, as does any release below KitKat.
     */
    public boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
        return false;
    }

    /**
     * Appends one AppInfo per resolved launcher activity, so a package with two launcher
     * activities is added twice; it appends without clearing, which relies on onCreate creating a
     * fresh allApps before each load.
     */
    public void loadLauncherApps() {
        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolvInfoList = pm
                .queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolvInfo : resolvInfoList) {
            String packageName = resolvInfo.activityInfo.packageName;
            String label = resolvInfo.loadLabel(pm).toString();
            if( TextUtils.isEmpty( packageName ) ){
                continue;
            }

            if( TextUtils.isEmpty( label ) ){
                continue;
            }
            // This app's own package is never listed, so it cannot be locked from this screen.
            if( packageName.equals("com.obdaro.magicbooster") ){
                continue;
            }else{
                AppInfo info = new AppInfo();
                info.setPackageName(packageName);
                info.setLabel(label);
                try {
                    Drawable icon = pm.getApplicationIcon(packageName);
                    info.setIcon(icon);
                }catch (PackageManager.NameNotFoundException e){
                    // An app that resolved as a launcher activity but has no package info gets
                    // this app's launcher icon instead of a null drawable.
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
                    info.setIcon(drawable);
                    e.printStackTrace();
                }
                this.allApps.add(info);
            }
        }
    }

    /**
     * Moves each app whose package is stored from allApps to lockedApps and marks it selected;
     * iterator.remove avoids a ConcurrentModificationException. Example: allApps [A,B,C] and
     * stored [B] give allApps [A,C] and lockedApps [B].
     */
    protected void markLockedApps() {
        List<String> lockedPackages = lockStore.getLockedPackages();
        Iterator<AppInfo> iterator = allApps.iterator();
        while( iterator.hasNext() ){
            AppInfo app = iterator.next();
            if(lockedPackages.contains(app.packageName)) {
                app.selected = true;
                this.lockedApps.add(app);
                iterator.remove();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from "toolbar" or "lock", back starts MainActivity with CLEAR_TOP before this
        // screen finishes, so the user lands on the main screen instead of whatever was below.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("from", "onback");
            startActivity(i);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ){
            case R.id.iv_back:{
                onBackPressed();
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        fromSource = getIntent().getStringExtra("from");
        initViews();
        // On Lollipop and later, a missing permission opens the usage-access settings screen with
        // a toast, and a device without that screen only gets an error toast; the list loads in
        // both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isUsageAccessSupported(this)) {
                if (!hasUsageStatsPermission(this)) {
                    Toast.makeText(this, R.string.app_lock_permission, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
            } else {
                Toast.makeText(this, R.string.app_lock_permission_error, Toast.LENGTH_LONG).show();
            }
        }
        // Store and lists must exist before execute, because doInBackground and markLockedApps use
        // them straight away.
        lockStore = new LockedAppStore(this);
        allApps = new ArrayList<>();
        lockedApps = new ArrayList<>();

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
                // Read on the UI thread before doInBackground, which branches on it.
                firstRun = AppUtils.getBoolean(MbAppLockActivity.this, "applock_isfirst", true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                loadLauncherApps();
                if (firstRun) {
                    // 首次进入时默认锁定已安装的常用应用
                    for (int i=0; i<allApps.size(); i++) {
                        AppInfo info = allApps.get(i);
                        String packageName = info.packageName;
                        // Each of the twelve fixed package names below is stored only if it is
                        // among the loaded launcher apps, so apps that are not installed are never
                        // added.
                        if (packageName.equals("com.instagram.android")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.facebook.katana")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.facebook.orca")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.imo.android.imoim")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.snapchat.android")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.netflix.mediaclient")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.whatsapp")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.skype.polaris")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.android.contacts")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.android.email")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.android.mms")) {
                            lockStore.addPackage(packageName);
                        }
                        if (packageName.equals("com.android.gallery3d")) {
                            lockStore.addPackage(packageName);
                        }
                    }
                }
                // Runs after the seeding, so defaults stored on the first run already show as
                // locked.
                markLockedApps();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Cleared only after a completed load, so a task interrupted before this point
                // seeds the defaults again on the next visit.
                AppUtils.putBoolean(MbAppLockActivity.this,"applock_isfirst",false);
                //更新服务
                if (lockedApps.size() > 0) {
                    ServiceHelper.getInstance().startLockService( MbAppLockActivity.this);
                }else {
                    ServiceHelper.getInstance().stopLockService(MbAppLockActivity.this);
                }
                groupHead.setVisibility(View.GONE);
                // Locked apps go to the front, so allApps.size() becomes the total count used in
                // the "selected of total" text.
                allApps.addAll(0,lockedApps);
                adapter = new AppListAdapter(MbAppLockActivity.this, allApps, lockedApps);
                appListView.setAdapter(adapter);
                nameText.setText(getResources().getString(R.string.lock_apps));
                childCountText.setText(getResources().getString(R.string.app_selected_count, adapter.countLocked(0), allApps.size()));
                numberText.setText(String.format(getString(R.string.app_lock_protection), adapter.countLocked(0)));
                appListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Locking removes the app at index childPosition of allApps and reinserts
                        // it at index 0; unlocking removes it by identity and appends it at the
                        // end. Example: allApps [L1,A,B] with B clicked at position 2 becomes
                        // [B,L1,A] and B is stored.
                        AppInfo app = adapter.getGroup(groupPosition).get(childPosition);
                        if(!app.selected) {
                            lockStore.addPackage(app.packageName);
                            app.selected = true;
                            lockedApps.add(app);
                            allApps.remove(childPosition);
                            allApps.add(0,app);
                            adapter.notifyDataSetChanged();
                        }else{
                            lockStore.removePackage(app.packageName);
                            lockedApps.remove(app);
                            app.selected = false;
                            allApps.remove(app);
                            allApps.add(app);
                            adapter.notifyDataSetChanged();
                        }

                        // The name and selected-count header is refreshed only for clicks in group
                        // 0; the protection count is refreshed for every click.
                        if (groupPosition == 0) {
                            nameText.setText(getResources().getString(R.string.lock_apps));
                            childCountText.setText(getResources().getString(R.string.app_selected_count, adapter.countLocked(0), allApps.size()));
                        }
                        numberText.setText(String.format(getString(R.string.app_lock_protection), adapter.countLocked(0)));
                        // Same rule as onPostExecute: the service runs only while at least one app
                        // is locked.
                        if (lockedApps.size() > 0){
                            ServiceHelper.getInstance().startLockService( MbAppLockActivity.this);
                        }else {
                            ServiceHelper.getInstance().stopLockService(MbAppLockActivity.this);
                        }
                        // Returning false leaves the click unconsumed, so the list's default
                        // child-click handling still runs.
                        return false;
                    }
                });

                // Opens the first group when it has children, otherwise the second, so one
                // non-empty-looking group starts expanded.
                if (adapter.getChildrenCount(0) > 0) {
                    appListView.expandGroup(0);
                }else {
                    appListView.expandGroup(1);
                }

                loadingView.setVisibility(View.GONE);
            }
        }.execute();

        // Analytics event counting visits to this screen, tagged with the country from
        // LocationInfoBean.
        LocationInfoBean infoBean = new LocationInfoBean(this);
        /**
         * 进入“设置锁定应用”界面的次数
         */
        Map<String,String> areaEvent = new HashMap<>();
        areaEvent.put("country",infoBean.getCountry());
        MobclickAgent.onEvent(this,"entry_setlockedapp_activity_count",areaEvent);
    }

    /**
     * Opens the lock settings screen; the public method with a single View parameter has the
     * signature a layout onClick attribute calls.
     */
    public void setClick(View view) {
        startActivity(new Intent(this,MbAppLockSettingActivity.class));
    }
}
