package com.obdaro.magicbooster.without.apkclean;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.main.BaseFinishActivity;

/**
 * Result of the apk clean. The start screen passes its page type as AD_POSITION (8).
 */
public class MbAppCleanFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleResId() {
        return R.string.finish_title_apkclean;
    }

    @Override
    public int getPageType() {
        return getIntent().getIntExtra("AD_POSITION", 8);
    }
}
