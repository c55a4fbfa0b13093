// Stand-in for CalendarView's BaseView (com.haibin:calendarview, not served): what month and week
// views share, under the shrunk field and hook names that the app's views use. Paints: d this
// month's text, f other months' text, g0 selected text, h0 today's text, w scheme marks, x the
// selection. m0 and l0 are a day cell's width and height, n0 the text baseline in a cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseView extends View {
    protected Paint d = textPaint(Color.rgb(0x33, 0x33, 0x33));
    protected Paint f = textPaint(Color.rgb(0xAA, 0xAA, 0xAA));
    protected Paint g0 = textPaint(Color.WHITE);
    protected Paint h0 = textPaint(Color.rgb(0xD3, 0x2F, 0x2F));
    protected Paint w = fillPaint(Color.rgb(0xF5, 0x7C, 0x00));
    protected Paint x = fillPaint(Color.rgb(0x19, 0x76, 0xD2));
    protected int m0;
    protected int l0;
    protected float n0;

    public BaseView(Context context) {
        super(context);
        l0 = (int) (48 * getResources().getDisplayMetrics().density);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** onPreviewHook: called before the cells are drawn, once the cell size is known. */
    protected void f() {
    }
}
