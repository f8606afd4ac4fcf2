/*
 * Settings screen for the app lock: one row switches the lock service on or off, and another opens
 * the password-reset screen. The switch image reflects whether MbAppLockService is running, read
 * through ServiceHelper when the screen is created and flipped on each toggle.
 */
package com.obdaro.magicbooster.without.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaro.magicbooster.R;

public class MbAppLockSettingActivity extends Activity implements View.OnClickListener {

    private TextView titleText;
    private ImageButton settingsButton;
    private ImageView backButton;
    private ImageView lockSwitch;
    private RelativeLayout lockServiceRow;
    private RelativeLayout resetPasswordRow;

    /**
     * Reads the running state from ServiceHelper by the service's class name and shows the
     * matching switch image.
     */
    private void updateSwitchState(){
        if ( ServiceHelper.getInstance().isServiceRunning(this, MbAppLockService.class.getName() ) ) {
            lockSwitch.setImageResource(R.drawable.switch_on );
        }else {
            lockSwitch.setImageResource(R.drawable.switch_off );
        }
    }

    private void initViews(){
        titleText = (TextView)findViewById(R.id.tv_title);
        settingsButton = (ImageButton)findViewById(R.id.ib_setting);
        backButton = (ImageView)findViewById(R.id.iv_back);
        lockSwitch = (ImageView)findViewById(R.id.iv_applock);

        lockServiceRow = (RelativeLayout)findViewById(R.id.rl_lock_service);
        resetPasswordRow = (RelativeLayout)findViewById(R.id.rl_reset_password);

        // The settings button is hidden on this screen; only back and the two rows get click
        // handling.
        settingsButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        lockServiceRow.setOnClickListener(this);
        resetPasswordRow.setOnClickListener(this);
    }

    /**
     * Stops the service if it is running and starts it otherwise, then sets the image to the new
     * state without asking ServiceHelper again.
     */
    public void toggleLockService(){
        if (ServiceHelper.getInstance().isServiceRunning(this, MbAppLockService.class.getName()) ) {
            ServiceHelper.getInstance().stopLockService(MbAppLockSettingActivity.this);
            lockSwitch.setImageResource(R.drawable.switch_off );
        }else{
            ServiceHelper.getInstance().startLockService(MbAppLockSettingActivity.this);
            lockSwitch.setImageResource(R.drawable.switch_on );
        }
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ){
            case R.id.iv_back:{
                finish();
            }
            break;
            case R.id.rl_lock_service: {
                toggleLockService();
            }
            break;
            case R.id.rl_reset_password: {
                // Password reset goes through MbPswSetActivity.
                startActivity(new Intent(this,MbPswSetActivity.class));
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock);
        initViews();
        updateSwitchState();
    }
}
