/*
 * Draws a sideways battery with three rectangles on each draw: an outline, a terminal nub and a
 * fill. All sizes come from the view's size minus padding. setLevel stores the level and calls
 * invalidate, so the next onDraw shows the new fill.
 */
package com.obdaro.magicbooster.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery drawn sideways: an outline, a small terminal on the right and a fill whose width
 * follows the level (0-100).
 */
public class ChargingView extends View {

    private int level;
    private Paint outlinePaint;
    private Paint fillPaint;

    public ChargingView(Context context) {
        this(context, null);
    }

    public ChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline stroke is 2 dp, converted to pixels for this screen.
        float density = getResources().getDisplayMetrics().density;
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#43A047"));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outlinePaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float terminal = width / 12;
        // Edges are moved in by half the stroke so the stroke's full width falls inside the padded
        // area. Example: padded width 120 px and stroke 4 give a terminal of 10, left 2 and right
        // 108.
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getPaddingLeft() + width - terminal - stroke / 2;
        float bottom = getPaddingTop() + height - stroke / 2;

        canvas.drawRect(left, top, right, bottom, outlinePaint);
        // The terminal covers the middle third of the body's height.
        canvas.drawRect(right, top + height / 3, right + terminal, bottom - height / 3, outlinePaint);

        // The fill area sits inside the stroke on both sides. With the numbers above, inner is 108
        // - 2 - 8 = 98, and level 50 gives a fill 49 px wide.
        float inner = right - left - 2 * stroke;
        canvas.drawRect(left + stroke, top + stroke, left + stroke + inner * level / 100f,
                bottom - stroke, fillPaint);
    }
}
