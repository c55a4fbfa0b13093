/*
 * Drives a DateSeekBar laid out at 1000 by 40 px with synthetic touches and keeps the seconds its
 * seek-stopped callback reports, then checks that value and the date the bar gives for its
 * progress.
 */
package com.mm.android.playmodule.views.timebar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * Playback timeline: dragging it left by a tenth of its width moves the play position a tenth
 * of the shown span (4 hours) later, and lifting the finger seeks there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication joins the build
public class DateSeekBarTest {

    /**
     * Stays -1 unless onSeekStopped runs, so a drag that never seeks fails the first assertion.
     */
    private long seekedTo = -1;

    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The y of 20 lies halfway down the 40 px height, so every touch lands on the bar.
        return MotionEvent.obtain(now, now, action, x, 20, 0);
    }

    @Test
    public void dragLeftSeeksLater() {
        DateSeekBar bar = new DateSeekBar(RuntimeEnvironment.getApplication());
        // Measuring and laying out give the bar its 1000 px width, which drag distances are
        // measured against.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 40);
        // Starting at epoch 0 makes the date at any progress equal that many seconds after the
        // epoch.
        bar.setStartDate(new Date(0));
        bar.setProgress(3600);
        bar.setOnSeekBarChangeListener(new DateSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(DateSeekBar seekBar, float xPosition, float yPosition) {
            }

            @Override
            public void onDragProgress(DateSeekBar b, float xOffCount, float lastTouchX) {
            }

            @Override
            public void onSeekStopped(DateSeekBar b, long seconds, int winIndex) {
                seekedTo = seconds;
            }

            @Override
            public void onSeekProgressChanged(DateSeekBar seekBar, float curProgress) {
            }
        });

        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500));
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400));
        bar.onTouchEvent(event(MotionEvent.ACTION_UP, 400));

        // The drag from x 500 to 400 is 100 of 1000 px, a tenth; a tenth of 14400 s is 1440, so
        // 3600 + 1440 = 5040.
        assertEquals(3600 + 1440, seekedTo);
        assertEquals(new Date((3600 + 1440) * 1000L), bar.getDateAt(bar.getProgress()));
    }
}
