/*
 * Checks the digits entered on the password view against the password MbPswSetActivity stored. A
 * match opens MbAppLockActivity and closes this screen; a mismatch shows a toast and keeps the
 * screen open for another try.
 */
package com.obdaro.magicbooster.without.applock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.common.BaseActivity;
import com.obdaro.magicbooster.common.util.AppUtils;

/**
 * Asks for the app lock's password before the locked-app list opens.
 */
public class MbPswVerifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_verify);
        NumberPasswordViewApp passwordView = (NumberPasswordViewApp) findViewById(R.id.cv_password);
        passwordView.setOnFinishInput(new NumberPasswordViewApp.OnFinishInputListener() {
            @Override
            public void onFinishInput(String psw, int num) {
                // Compares the whole string exactly with the stored value, read through AppUtils
                // from the app's preferences.
                if (psw.equals(AppUtils.getString(MbPswVerifyActivity.this, "app_lock_psw", ""))) {
                    Intent intent = new Intent(MbPswVerifyActivity.this, MbAppLockActivity.class);
                    // Passes the "from" extra through, as the setup screen does.
                    intent.putExtra("from", getIntent().getStringExtra("from"));
                    startActivity(intent);
                    // Finished so Back from the list does not lead back to the check.
                    finish();
                } else {
                    // On a wrong password only the toast appears; this code does not count
                    // attempts or lock out.
                    Toast.makeText(MbPswVerifyActivity.this, R.string.password_setting_mistake, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
