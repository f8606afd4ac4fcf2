/*
 * Supplies a two-page pager whose page 0 is a blank space view and page 1 is the lock view. Each
 * page object is the view itself, so identity comparison matches pages to views and destroying a
 * page only detaches that view.
 */
package com.obdaro.magicbooster.without.lock;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LockPagerAdapter extends PagerAdapter {

    private View lockView;
    private View spaceView;

    public LockPagerAdapter(View lockView, View spaceView) {
        this.lockView = lockView;
        this.spaceView = spaceView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions other than 0 and 1 would return null; getCount of 2 keeps the pager from
        // asking for them.
        View view = null;
        switch (position) {
            case 0:
                container.addView(spaceView);
                view = spaceView;
                break;
            case 1:
                container.addView(lockView);
                view = lockView;
                break;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
