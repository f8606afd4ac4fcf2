/*
 * Builds a vertical layout in code, with a line of dots on top and rows of digit buttons below,
 * and serves as the click listener for every button. Each click appends the button's label to a
 * buffer and redraws the dots. When the buffer reaches four characters it is emptied and the entry
 * counter rises. The listener, if one is set, then gets the finished string.
 */
package com.obdaro.magicbooster.without.applock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Digit pad for a four-digit password: a row of dots over the keys 1-9 and 0. Each fourth digit
 * hands the password and the number of entries so far to the listener and clears the pad.
 */
public class NumberPasswordViewApp extends LinearLayout implements View.OnClickListener {
    private static final int LENGTH = 4;

    public interface OnFinishInputListener {
        void onFinishInput(String psw, int num);
    }

    private OnFinishInputListener listener;
    private StringBuilder input = new StringBuilder();
    /**
     * Count of completed four-digit entries, passed as the second callback argument. Nothing in
     * this class resets it, so the first entry reports 1, the second 2, and so on.
     */
    private int num;
    private TextView dotsText;

    public NumberPasswordViewApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        dotsText = new TextView(context);
        dotsText.setTextSize(32);
        addView(dotsText);
        showDots();
        LinearLayout row = null;
        String keys = "1234567890";
        for (int i = 0; i < keys.length(); i++) {
            // A new row starts at indices 0, 3, 6 and 9, giving rows 123, 456, 789 and a last row
            // holding only 0. Index 0 starts the first row, so row is set before any button is
            // added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                addView(row);
            }
            Button key = new Button(context);
            key.setText(keys.substring(i, i + 1));
            key.setTextSize(24);
            key.setOnClickListener(this);
            row.addView(key);
        }
    }

    public void setOnFinishInput(OnFinishInputListener listener) {
        this.listener = listener;
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // One filled dot for each typed digit and a hollow one for the rest, so two digits
            // give two filled dots followed by two hollow ones.
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dotsText.setText(dots);
    }

    @Override
    public void onClick(View v) {
        // The button's label is the single digit it was created with.
        input.append(((Button) v).getText());
        if (input.length() == LENGTH) {
            String psw = input.toString();
            // The buffer is cleared and the dots redrawn before the listener runs, so the pad is
            // already empty again whatever the listener does with the result.
            input.setLength(0);
            num++;
            showDots();
            if (listener != null) {
                listener.onFinishInput(psw, num);
            }
        } else {
            showDots();
        }
    }
}
