/*
 * Home screen that routes four buttons to their features through one click handler. Junk clean and
 * boost open screens that do their work as they open. The app lock opens either the password setup
 * or the password check, depending on a stored flag. The app manager opens the uninstall list.
 */
package com.obdaro.magicbooster.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.appmanager.MbAppManagerActivity;
import com.obdaro.magicbooster.common.BaseActivity;
import com.obdaro.magicbooster.common.util.AppUtils;
import com.obdaro.magicbooster.inside.junk.MbJunkCleanActivity;
import com.obdaro.magicbooster.inside.pb.MbBoostActivity;
import com.obdaro.magicbooster.without.applock.MbPswSetActivity;
import com.obdaro.magicbooster.without.applock.MbPswVerifyActivity;

/**
 * Home screen with the four feature entries.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // All four entries share this activity as their listener; onClick tells them apart by view
        // id.
        findViewById(R.id.tv_junk_clean).setOnClickListener(this);
        findViewById(R.id.tv_pb).setOnClickListener(this);
        findViewById(R.id.tv_applock).setOnClickListener(this);
        findViewById(R.id.tv_appmanager).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // switch on R.id values compiles only while the ids are constants, as they are in an
        // application module.
        switch (v.getId()) {
            case R.id.tv_junk_clean:
                startActivity(new Intent(this, MbJunkCleanActivity.class));
                break;
            case R.id.tv_pb:
                startActivity(new Intent(this, MbBoostActivity.class));
                break;
            // The flag is read from the app's preferences through AppUtils; when it was never
            // stored it counts as true, so a fresh install goes to the setup screen.
            case R.id.tv_applock:
                // The password is set up on first use, checked afterwards.
                if (AppUtils.getBoolean(this, "applock_isfirst", true)) {
                    startActivity(new Intent(this, MbPswSetActivity.class));
                } else {
                    startActivity(new Intent(this, MbPswVerifyActivity.class));
                }
                break;
            case R.id.tv_appmanager:
                startActivity(new Intent(this, MbAppManagerActivity.class));
                break;
            // Any other view id does nothing.
            default:
                break;
        }
    }
}
