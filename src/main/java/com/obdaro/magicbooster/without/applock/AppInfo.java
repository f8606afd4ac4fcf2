package com.obdaro.magicbooster.without.applock;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in the app lock list; selected means locked.
 */
public class AppInfo {
    public String packageName;
    public String label;
    public Drawable icon;
    public boolean selected;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
