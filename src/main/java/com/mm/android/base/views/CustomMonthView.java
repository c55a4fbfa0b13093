/*
 * Custom cell drawing for a month grid: selected days get a rounded rectangle inset by 4 dp, days
 * with a scheme get a marker, and every day gets its number. onPreviewHook sets the marker radius
 * and fill style from the provider's dot-marker mode. onDrawScheme checks that same mode to choose
 * between a drawn icon and a plain dot. Clicks are ignored until the cell size is known.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.provider3.ProviderHub;
import app.util.AppUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.mm.android.mobilecommon.R;

public final class CustomMonthView extends MonthView {
    private int cornerPadding;
    /**
     * Pixel radius of the scheme dot: 3 in dot-marker mode and 10 otherwise, set in onPreviewHook.
     * It stays 0 until that hook runs.
     */
    private int markerRadius;

    public CustomMonthView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        cornerPadding = AppUtils.dp2px(getContext(), 4.0F);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The rounded rectangle is the x..x+mItemWidth, y..y+mItemHeight box inset by cornerPadding (4 dp) on every
        // side.
        RectF targetRectF = new RectF(x + cornerPadding,
                y + cornerPadding,
                x + mItemWidth - cornerPadding,
                y + mItemHeight - cornerPadding);
        canvas.drawRoundRect(targetRectF, 5, 5, this.mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // cx is used only for the circle. With mItemWidth = 150 the circle sits at x + 100, while the
        // bitmap is centred at x + 120 (4/5).
        int cx = x + mItemWidth * 2 / 3;
        int cy = y + mItemHeight /4;
        // The icon is loaded and converted to a new bitmap on every scheme draw, then recycled
        // right after drawing, so no bitmap is kept between frames.
        Drawable drawable = getContext().getDrawable(R.drawable.calendar_body_video_n);
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap != null && !ProviderHub.getDmssCompatibleProvider().isDotMarkerMode()) {
            canvas.drawBitmap(bitmap, x + mItemWidth * 4 / 5 - bitmap.getWidth() / 2,
                    cy - bitmap.getHeight() / 2, mSchemePaint);
            bitmap.recycle();
        } else {
            // In dot-marker mode, or if no bitmap was made, a filled circle of markerRadius is
            // drawn at (cx, cy), a quarter of the cell height down.
            canvas.drawCircle(cx, cy, markerRadius, mSchemePaint);
        }
    }

    /**
     * Allocates a bitmap at the drawable's intrinsic size, using ARGB_8888 when the drawable is
     * not opaque and RGB_565 when it is. It then draws the drawable into the top-left two thirds
     * of that bitmap: for a 48x48 drawable, the image fills 32x32 and the rest stays empty.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() *2/3, drawable.getIntrinsicHeight() *2/3);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x,
                       int y, boolean hasScheme, boolean isSelected) {
        // The day number is placed at x + mItemWidth / 2 with its baseline at y + mTextBaseLine. Selected days always
        // use mSelectTextPaint, whether or not they have a scheme.
        float baselineY = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            if (hasScheme) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
            }
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : this.mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : this.mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // Dot-marker mode gets a small dot. The other mode only uses markerRadius in the fallback
        // when no bitmap could be drawn.
        markerRadius = ProviderHub.getDmssCompatibleProvider().isDotMarkerMode() ? 3 : 10;
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    @Override
    public void onClick(View v) {
        //尺寸未确定时屏蔽父类的点击事件
        if (mItemHeight == 0 || mItemWidth == 0) {
            return;
        }
        super.onClick(v);
    }
}
