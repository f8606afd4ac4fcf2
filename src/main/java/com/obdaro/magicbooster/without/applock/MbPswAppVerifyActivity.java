/*
 * Password screen that the lock service opens over a locked app. The package comes from the
 * "app_letgo_packagename" extra and supplies the icon, blurred icon and name shown. A PIN that
 * matches the stored "app_lock_psw" preference triggers the let-go broadcast, so the service stops
 * intercepting that package until the screen turns off. Too many wrong attempts, or the back key,
 * send the user to the home screen instead of the locked app. Ad slot 13 is loaded in onCreate,
 * shown in onResume and destroyed in onDestroy.
 */
package com.obdaro.magicbooster.without.applock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.common.BaseActivity;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.graphics.BitmapUtils;
import com.stra.dc.internal.bean.LocationInfoBean;
import com.stra.dc.internal.service.AdCacheService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MbPswAppVerifyActivity extends BaseActivity {

    private ImageView appIcon;
    private ImageView blurIcon;
    private TextView appNameText;
    private NumberPasswordViewApp passwordView;
    private FrameLayout adContainer;

    private String targetPackage = "";

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        blurIcon = (ImageView) findViewById(R.id.icon_blur);
        appNameText = (TextView) findViewById(R.id.app_name);
        passwordView = (NumberPasswordViewApp) findViewById(R.id.cv_password);
        passwordView.setOnFinishInput(new NumberPasswordViewApp.OnFinishInputListener() {
            @Override
            public void onFinishInput(String psw, int num) {
                // The entered PIN is compared with the stored preference on every finished input;
                // num is the count passed by NumberPasswordViewApp alongside it.
                if (psw.equals(AppUtils.getString(MbPswAppVerifyActivity.this, "app_lock_psw", ""))) {
                    Toast.makeText(MbPswAppVerifyActivity.this, R.string.password_setting_success, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // The action and extra name match MbAppLockService's receiver filter, which
                    // adds the package to its let-go list.
                    intent.setAction("broadcast_action_letgo");
                    intent.putExtra("app_letgo_packagename", targetPackage);
                    sendBroadcast(intent);
                    finish();
                } else {
                    // When num is 5 or more, the user is sent home and this screen closes; lower
                    // counts only show a short retry toast.
                    if (num > 4) {
                        Toast.makeText(MbPswAppVerifyActivity.this, R.string.password_mistake_five, Toast.LENGTH_LONG).show();
                        Intent i = new Intent();
                        // A home intent leaves the locked app in the background instead of
                        // returning to it.
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.addCategory(Intent.CATEGORY_MONKEY);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(MbPswAppVerifyActivity.this, R.string.password_setting_mistake, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    public int getStatusBarColor() {
        return R.color.app_verify_statusbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_apppwd);

        initViews();
        AdCacheService.loadAd(13);

        LocationInfoBean locationInfo = new LocationInfoBean(this);
        Map<String, String> map = new HashMap<>();
        map.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, "applock_appverifypsw_count", map);

        // Set before the package lookup; if getPackageInfo throws NameNotFoundException, the icon
        // and name views keep their layout defaults.
        targetPackage = getIntent().getStringExtra("app_letgo_packagename");

        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(targetPackage, 0).applicationInfo;
            Drawable icon = applicationInfo.loadIcon(packageManager);
            String label = applicationInfo.loadLabel(packageManager).toString();
            appIcon.setImageDrawable(icon);
            appNameText.setText(label);

            // The icon is drawn to a bitmap because BitmapUtils.blurBitmap takes a Bitmap, not a
            // Drawable.
            Bitmap bitmap = BitmapUtils.drawableToBitmap(icon);
            blurIcon.setImageBitmap(BitmapUtils.blurBitmap(this, bitmap));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdCacheService.destroyAd(13);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen and finishes, so pressing back never reveals the locked app
        // underneath; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.addCategory(Intent.CATEGORY_MONKEY);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows ad slot 13 each time the screen resumes, into the container found in initViews.
        AdCacheService.showAd(13, adContainer);

    }
}
