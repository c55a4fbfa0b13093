package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Counts down on a "send the code again" view: while it runs the view shows the seconds left
 * ("59s") in the style set by setTextStyle and cannot be tapped; at the end (or on cancel) it
 * gets its own text, colours and size back and can be tapped again.
 */
public class TextViewCountDownHelper {
    private final TextView view;
    private final CountDownTimer timer;
    private CharSequence idleText;
    private ColorStateList idleColors;
    private float idleSize;
    private int countColor;
    private float countSizeSp;
    private boolean styled;

    public TextViewCountDownHelper(Context context, TextView view, long millisInFuture, long interval) {
        this.view = view;
        this.timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextViewCountDownHelper.this.view.setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
    }

    /** Colour and size (sp) of the counting text. */
    public void setTextStyle(int color, float sizeSp) {
        this.countColor = color;
        this.countSizeSp = sizeSp;
        this.styled = true;
    }

    public void start() {
        idleText = view.getText();
        idleColors = view.getTextColors();
        idleSize = view.getTextSize();
        view.setEnabled(false);
        if (styled) {
            view.setTextColor(countColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, countSizeSp);
        }
        timer.start();
    }

    public void cancel() {
        timer.cancel();
        restore();
    }

    private void restore() {
        if (idleText == null) {
            return;
        }
        view.setText(idleText);
        view.setTextColor(idleColors);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, idleSize);
        view.setEnabled(true);
    }
}
