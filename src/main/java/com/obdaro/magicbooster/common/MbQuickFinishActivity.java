package com.obdaro.magicbooster.common;

import com.obdaro.magicbooster.R;
import com.obdaro.magicbooster.main.BaseFinishActivity;

/**
 * Result of the quick clean. Its page type hides neither the junk-clean nor the boost entry.
 */
public class MbQuickFinishActivity extends BaseFinishActivity {

    @Override
    public int getTitleResId() {
        return R.string.finish_title_quick;
    }

    @Override
    public int getPageType() {
        return 5;
    }
}
