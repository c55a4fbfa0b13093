// Stand-in for CalendarView's BaseView (com.haibin:calendarview, not served): what month and week
// views share: the paints for this month's text, other months' text, selected text, today's text,
// scheme marks and the selection, a day cell's width and height and the text baseline in a cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = textPaint(Color.rgb(0x33, 0x33, 0x33));
    protected Paint mOtherMonthTextPaint = textPaint(Color.rgb(0xAA, 0xAA, 0xAA));
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mCurDayTextPaint = textPaint(Color.rgb(0xD3, 0x2F, 0x2F));
    protected Paint mSchemePaint = fillPaint(Color.rgb(0xF5, 0x7C, 0x00));
    protected Paint mSelectedPaint = fillPaint(Color.rgb(0x19, 0x76, 0xD2));
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    public BaseView(Context context) {
        super(context);
        mItemHeight = (int) (48 * getResources().getDisplayMetrics().density);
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

    /** Called before the cells are drawn, once the cell size is known. */
    protected void onPreviewHook() {
    }
}
