package com.mm.android.playmodule.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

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

    @Test
    public void pinchInDragModeEnlargesTheGrid() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        MotionAreaView view = new MotionAreaView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        parent.addView(view);
        view.setPlayView(new PlayWindow(RuntimeEnvironment.getApplication()));
        view.setGridSize(2, 2);
        view.layout(0, 0, 400, 300);
        view.setMode(2);

        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, coords(100, 100, 200, 100), 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                2, ids, coords(100, 100, 250, 100), 0, 0, 1, 1, 0, 0, 0, 0));

        // Fingers 100 px apart, then 150: the 400 x 300 grid grows by half.
        assertEquals(600, view.getLayoutParams().width);
        assertEquals(450, view.getLayoutParams().height);
    }

    private static MotionEvent.PointerCoords[] coords(float x0, float y0, float x1, float y1) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        return coords;
    }
}
