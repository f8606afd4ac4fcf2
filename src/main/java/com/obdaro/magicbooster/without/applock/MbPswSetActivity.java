/*
 * Stores the digits entered on the password view as the app lock password, then opens
 * MbAppLockActivity and closes itself. The password is saved through AppUtils in the app's
 * preferences, where MbPswVerifyActivity later compares against it.
 */
package com.obdaro.magicbooster.without.applock;

import android.content.Intent;
import android.os.Bundle;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.common.BaseActivity;
import com.obdaro.magicbooster.common.util.AppUtils;

/**
 * Sets the app lock's four-digit password, then opens the locked-app list.
 */
public class MbPswSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_set);
        NumberPasswordViewApp passwordView = (NumberPasswordViewApp) findViewById(R.id.cv_password);
        passwordView.setOnFinishInput(new NumberPasswordViewApp.OnFinishInputListener() {
            @Override
            public void onFinishInput(String psw, int num) {
                // Saved before the next screen opens, so any later check reads the new value.
                AppUtils.putString(MbPswSetActivity.this, "app_lock_psw", psw);
                Intent intent = new Intent(MbPswSetActivity.this, MbAppLockActivity.class);
                // Passes on this screen's "from" extra unchanged; it is null if the caller set
                // none.
                intent.putExtra("from", getIntent().getStringExtra("from"));
                startActivity(intent);
                // Finished so Back from the list does not return to password setup.
                finish();
            }
        });
    }
}
