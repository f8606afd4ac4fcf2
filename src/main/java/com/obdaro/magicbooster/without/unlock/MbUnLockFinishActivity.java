package com.obdaro.magicbooster.without.unlock;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.main.BaseFinishActivity;

/**
 * Result of the clean on unlock. The start screen passes its page type as AD_POSITION (9).
 */
public class MbUnLockFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleResId() {
        return R.string.finish_title_unlock;
    }

    @Override
    public int getPageType() {
        return getIntent().getIntExtra("AD_POSITION", 9);
    }
}
