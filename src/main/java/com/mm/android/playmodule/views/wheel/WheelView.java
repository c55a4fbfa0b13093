/*
 * Draws the rows around the current item, grey except the centre one in the value colour, shifted
 * by the offset of the running drag. A drag changes the current item each time the offset passes
 * half an item height, wrapping on a cyclic wheel and stopping at the ends otherwise. Lifting the
 * finger clears the offset and tells the listener only if the item differs from the one at touch
 * down. setCurrentItem and setAdapter change the item without telling the listener.
 */
package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker wheel: the items of its adapter with the current one in the middle. A drag
 * moves one item per item height; lifting the finger settles on the item in the middle and tells
 * the listener when it changed.
 */
public class WheelView extends View {

    public interface OnItemChangedListener {
        void onItemChanged(int newItem);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EnhancedWheelViewAdapter<?> adapter;
    private OnItemChangedListener changeListener;
    private int currentItem;
    private int visibleItems = 3;
    private boolean cyclic;
    private int valueColor = Color.BLACK;
    private float lastY;
    private float dragOffset;
    /**
     * The item when the finger went down, compared on release so that a drag ending where it
     * started reports nothing.
     */
    private int itemAtTouch;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(36);
    }

    public void setAdapter(EnhancedWheelViewAdapter<?> adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item, whatever was selected before.
        currentItem = 0;
        invalidate();
    }

    public void setChangeListener(OnItemChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVisibleItems(int visibleItems) {
        // At least one row, so itemHeight never divides by zero.
        this.visibleItems = Math.max(1, visibleItems);
        invalidate();
    }

    public void setValuePaintColor(int color) {
        this.valueColor = color;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects an item without telling the listener; an index outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (index >= 0 && index < count) {
            currentItem = index;
            invalidate();
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * As tall as its visible items, or what the parent allows; as wide as the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Five items at text size 36 ask for 270 px, and resolveSize lets an exact or smaller
        // limit from the parent win.
        setMeasuredDimension(getMeasuredWidth(), resolveSize((int) (visibleItems * paint.getTextSize() * 1.5f), heightMeasureSpec));
    }

    private float itemHeight() {
        // Before layout the height is 0, so the same per-row height that onMeasure uses is taken
        // instead.
        return getHeight() > 0 ? (float) getHeight() / visibleItems : paint.getTextSize() * 1.5f;
    }

    /**
     * The item that many steps from the given one: wrapped round on a cyclic wheel, held at the
     * ends otherwise.
     */
    private int itemAt(int from, int steps) {
        int count = itemsCount();
        if (count == 0) {
            return 0;
        }
        int index = from + steps;
        if (cyclic) {
            // The double modulo keeps Java's negative remainder in range: with 255 items, stepping
            // -1 from 0 gives -1 % 255 = -1, then (-1 + 255) % 255 = 254.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // Rows run from -half to half around the centre, so 5 visible items draw offsets -2 to 2.
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            paint.setColor(i == 0 ? valueColor : Color.GRAY);
            // Subtracting the average of ascent and descent puts the text's vertical middle on the
            // row's centre line rather than its baseline.
            float y = centerY + i * h + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItem(itemAt(currentItem, i)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                itemAtTouch = currentItem;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // Dragging down moves to earlier items: with rows 54 px high, an offset of 30
                // passes 27, becomes -24 and selects the previous item. A large move can step
                // several items in one event.
                while (dragOffset > h / 2) {
                    dragOffset -= h;
                    currentItem = itemAt(currentItem, -1);
                }
                while (dragOffset < -h / 2) {
                    dragOffset += h;
                    currentItem = itemAt(currentItem, 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the wheel onto the current item.
                dragOffset = 0;
                invalidate();
                if (currentItem != itemAtTouch && changeListener != null) {
                    changeListener.onItemChanged(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
