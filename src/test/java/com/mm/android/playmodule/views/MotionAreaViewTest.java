package com.mm.android.playmodule.views;

import static org.junit.Assert.assertArrayEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Motion-detect area: a drag over the grid selects the cells that the drag's rectangle covers,
 * and the area reads back row by row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication joins the build
public class MotionAreaViewTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void dragSelectsCoveredCells() {
        MotionAreaView view = new MotionAreaView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        view.setGridSize(2, 2);

        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));

        assertArrayEquals(new byte[]{1, 0}, view.getAreas()[0]);
        assertArrayEquals(new byte[]{1, 0}, view.getAreas()[1]);
    }
}
