package com.obdaro.magicbooster.without.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The lock page's background. It is its own touch listener: the content follows a sideways drag,
 * and letting go more than a third of the width away from the start calls
 * OnSildingFinishListener.onSildingFinish(); a shorter drag springs back.
 */
public class MySildingLayout extends RelativeLayout implements View.OnTouchListener {

    private OnSildingFinishListener onSildingFinishListener;
    private float downX;

    public MySildingLayout(Context context) {
        super(context);
    }

    public MySildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySildingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo((int) (downX - event.getRawX()), 0);
                break;
            case MotionEvent.ACTION_UP:
                scrollTo(0, 0);
                if (Math.abs(event.getRawX() - downX) > getWidth() / 3
                        && onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                break;
        }
        return true;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
