package com.obdaro.magicbooster.common;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.obdaro.magicbooster.R;

/**
 * Base of most screens: colours the status bar with the screen's colours.
 */
public class BaseActivity extends Activity {

    public int getThemeColor() {
        return R.color.main_color;
    }

    /**
     * Follows the theme colour unless a screen gives its own.
     */
    public int getStatusBarColor() {
        return getThemeColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(getStatusBarColor()));
        }
    }
}
