/*
 * Lists the launchable apps installed besides this one and hands a tapped entry's package to the
 * system uninstall screen. Two lists are kept side by side: package names in a field and labels in
 * the adapter, filled in the same order so a list position indexes both. The lists are rebuilt on
 * each resume, and the ad slot is shown on each resume and torn down on destroy.
 */
package com.obdaro.magicbooster.appmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.common.BaseActivity;
import com.stra.dc.internal.service.AdCacheService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps installed besides this one. A tap asks the system to uninstall the
 * app tapped. Shows banner slot 12, which the finish screen requests before opening this one.
 */
public class MbAppManagerActivity extends BaseActivity {
    /**
     * Package names in the same order as the adapter's labels, so a clicked position maps straight
     * to its package.
     */
    private final List<String> packageNames = new ArrayList<>();
    private ArrayAdapter<CharSequence> appAdapter;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        ListView appList = (ListView) findViewById(R.id.app_list);
        appAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        appList.setAdapter(appAdapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A "package:" URI with ACTION_DELETE opens the system's uninstall confirmation;
                // nothing is removed unless the user confirms there.
                Intent intent = new Intent(Intent.ACTION_DELETE,
                        Uri.parse("package:" + packageNames.get(position)));
                startActivity(intent);
            }
        });
    }

    /**
     * Lists the apps again on every resume, so an app uninstalled meanwhile drops out.
     */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Both lists are cleared together so their positions stay aligned after the refill.
        packageNames.clear();
        appAdapter.clear();
        // An app with several launcher activities yields one entry per activity, so its package
        // can appear more than once.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // Skips this app's own launcher entries so it cannot offer to uninstall itself.
            if (!packageName.equals(getPackageName())) {
                packageNames.add(packageName);
                appAdapter.add(info.loadLabel(pm));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadApps();
        AdCacheService.showAd(12, adContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same slot number as showAd so the slot shown on resume is the one released.
        AdCacheService.destroyAd(12);
    }
}
