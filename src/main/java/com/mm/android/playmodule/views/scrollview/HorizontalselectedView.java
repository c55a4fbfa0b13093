/*
 * A horizontal text picker that draws the selected string large in the middle with up to two
 * smaller items on each side, and changes the selection by dragging or flinging. onDraw places
 * items in slots of width viewWidth / seeSize, shifted by offsetX during a drag. onTouchEvent
 * steps selectedIndex each time the finger travels one slot width and records fling velocity. On
 * release the view posts itself as a Runnable, and run steps the selection one slot per frame
 * while the remaining scroll distance exceeds a slot. setData and setSeeSize replace the list or
 * the slot count and redraw.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalselectedView extends View implements Runnable {

    /**
     * selectedIndex must stay inside this list for anything to be drawn.
     */
    private List<String> items = new ArrayList<>();

    /**
     * Number of slots across the view; onDraw still draws only items within two places of the
     * selection.
     */
    private int seeSize; // 可见个数
    private int selectedIndex; // 选中的inndex
    /**
     * Set in onDraw as viewWidth / seeSize, e.g. 500 pixels over 5 slots gives 100; it is also the
     * step size for drags and flings.
     */
    private int itemWidth; // 每个items占得宽度
    private float selectedTextSize;
    private float neighborTextSize;
    private float farTextSize;
    private int textColor;
    private int selectedColor;
    /**
     * X of the press or of the last selection step; drag distance is measured from here.
     */
    private float lastTouchX;

    private boolean needsMeasure = true; // 是否需要重新测量
    private Paint selectedPaint; // 选中item的画笔
    private TextPaint farPaint; // 远端的画笔
    private TextPaint neighborPaint; // 相邻的画笔

    private Rect textBounds = new Rect();

    /**
     * Average width of the two far texts; half of it is subtracted so each text sits centered in
     * its slot.
     */
    private int farOffset = 0; // 两个远端text占得宽度
    private int neighborOffset = 0; // 两个相邻的text占得宽度
    private int neighborTextHeight = 0; // 相邻text的高度
    private int selectedTextHeight = 0; // 中间text的高度

    private int viewWidth; // view的宽度
    private VelocityTracker velocityTracker;
    /**
     * initAttributes replaces the default with the system's scaled maximum fling velocity.
     */
    private int maxFlingVelocity = 8000; // fling的时候最大的flingVelocity
    private float velocity = 0;
    private int pointerId;
    private boolean scrolling = false;
    /**
     * One fifth of the latest x velocity in pixels per second; a positive value makes run step
     * back through the list.
     */
    private float scrollDistance = 0;
    private float offsetX; // 滑动的时候绘制时的x坐标的变化量
    /**
     * Bound to the looper of the thread that builds the view; it runs the fling steps.
     */
    private final Handler handler = new Handler();


    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalselectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // Being clickable makes super.onTouchEvent return true, so the rest of the gesture after
        // ACTION_DOWN reaches this view.
        setClickable(true);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        farPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        farPaint.setTextSize(farTextSize);
        farPaint.setColor(textColor);

        neighborPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        neighborPaint.setTextSize(neighborTextSize);
        neighborPaint.setColor(textColor);

        selectedPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setTextSize(selectedTextSize);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        seeSize = 5; // 默认一屏里面显示的item个数为5个
        // Text sizes are converted from dip to pixels: 18 for the selection, 12 for neighbors, 8
        // for far items.
        selectedTextSize = UIUtils.dip2px(context, 18.0F);
        selectedColor = Color.parseColor("#333333");
        neighborTextSize = UIUtils.dip2px(context, 12.0F);
        textColor = Color.parseColor("#333333");
        farTextSize = UIUtils.dip2px(context, 8.0F);
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            // Setting the field to null makes the next ACTION_DOWN obtain a fresh tracker.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public String getSelectedString() {
        if (items.size() != 0) {
            return items.get(selectedIndex);
        } else {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The slot width is computed on the first draw and after setSeeSize, when the view already
        // has its width.
        if (needsMeasure) {
            viewWidth = getWidth();
            itemWidth = (int) (viewWidth / seeSize);
            needsMeasure = false;
        }
        // If the index is out of range, nothing is drawn, as after setData with an empty list.
        if (selectedIndex >= 0 && selectedIndex <= items.size() - 1) {
            String iSelected = items.get(selectedIndex);
            int iCurSelectedLength = iSelected.length();
            selectedPaint.getTextBounds(iSelected, 0, iCurSelectedLength, textBounds);
            int selectedWidth = textBounds.width();
            selectedTextHeight = textBounds.height();
            // The selected text is centered by its measured width, shifted by offsetX, and its
            // baseline sits half its height below the middle line.
            canvas.drawText(items.get(selectedIndex), getWidth() / 2 - selectedWidth / 2 + offsetX, getHeight() / 2 + selectedTextHeight / 2, selectedPaint);
            for (int i = 0; i < items.size(); i++) {
                // Neighbor and far widths are measured on each pass of the loop, and only when the
                // selection has items on both sides; otherwise the last values are kept.
                if (selectedIndex > 0 && selectedIndex < items.size() - 1) {
                    neighborPaint.getTextBounds(items.get(selectedIndex - 1), 0, items.get(selectedIndex - 1).length(), textBounds);
                    int pre = textBounds.width();
                    neighborPaint.getTextBounds(items.get(selectedIndex + 1), 0, items.get(selectedIndex + 1).length(), textBounds);
                    int next = textBounds.width();
                    neighborOffset = (pre + next) / 2;
                    // Far indexes are clamped to the list, so a selection next to an end measures
                    // the end item instead.
                    farPaint.getTextBounds(items.get(Math.max(selectedIndex - 2, 0)), 0, items.get(Math.max(selectedIndex - 2, 0)).length(), textBounds);
                    pre = textBounds.width();
                    farPaint.getTextBounds(items.get(Math.min(selectedIndex + 2, items.size() - 1)), 0, items.get(Math.min(selectedIndex + 2, items.size() - 1)).length(), textBounds);
                    next = textBounds.width();
                    farOffset = (pre + next) / 2;
                }
                if (i == 0) {
                    neighborPaint.getTextBounds(items.get(0), 0, items.get(0).length(), textBounds);
                    // The first item's height sets the baseline for all side texts.
                    neighborTextHeight = textBounds.height();
                }
                if (Math.abs(i - selectedIndex) == 2) {
                    // x is the slot distance times itemWidth from the middle, e.g. two slots after
                    // the selection with itemWidth 100 on a 500-pixel view gives 200 + 250, minus
                    // half of farOffset, plus offsetX.
                    canvas.drawText(items.get(i), (i - selectedIndex) * itemWidth + getWidth() / 2 - farOffset / 2 + offsetX, getHeight() / 2 + neighborTextHeight / 2, farPaint);
                } else if (Math.abs(i - selectedIndex) == 1) {
                    canvas.drawText(items.get(i), (i - selectedIndex) * itemWidth + getWidth() / 2 - neighborOffset / 2 + offsetX, getHeight() / 2 + neighborTextHeight / 2, neighborPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = event.getX();
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(event);
            // The fling velocity is read for this first pointer only.
            pointerId = event.getPointerId(0);
            velocity = 0;
            scrollDistance = 0;
            scrolling = true;
            break;
        case MotionEvent.ACTION_MOVE:

            velocityTracker.addMovement(event);
            float nowX = event.getX();
            // At either end the drag offset is cut to two thirds of the finger travel.
            if (selectedIndex == 0 || selectedIndex == items.size() - 1) {
                offsetX = (float) ((nowX - lastTouchX) / 1.5);
            } else {
                offsetX = nowX - lastTouchX;
            }
            if (nowX > lastTouchX) { // 手指从左向右滑动
                // One slot width of travel steps the selection and resets lastTouchX, e.g. with
                // itemWidth 100 a drag right of 100 pixels moves back one item.
                if (nowX - lastTouchX >= itemWidth && selectedIndex > 0) {
                    offsetX = 0;
                    selectedIndex--;
                    lastTouchX = nowX;
                }
            } else { // 手指从右向左滑动
                if (lastTouchX - nowX >= itemWidth && selectedIndex < items.size() - 1) {
                    offsetX = 0;
                    selectedIndex++;
                    lastTouchX = nowX;
                }
            }
            invalidate();
            // Units of 1000 give pixels per second, capped at maxFlingVelocity; only the value
            // from the last move reaches run.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            velocity = velocityTracker.getXVelocity(pointerId);
            scrollDistance = velocity / 5;
            LogHelper.i("blue", "x speed :" + velocity, null);
            break;
        case MotionEvent.ACTION_UP:
            // A zero offset snaps the selection back into the center slot.
            offsetX = 0;
            invalidate();
            velocityTracker.addMovement(event);
            scrolling = false;
            // run does nothing while scrolling is true, so the fling is posted after it is cleared.
            handler.post(this);
            // The tracker is released after taking the last event; the next ACTION_DOWN obtains a
            // new one.
            releaseVelocityTracker();
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        // Does nothing while a drag is in progress.
        if (!scrolling) {
            LogHelper.i("blue", "scrolldistance " + scrollDistance + " anInt:" + itemWidth, null);
            // Steps one item per call and posts itself again every 1000/60 ms while the rest is
            // over a slot, e.g. 350 with itemWidth 100 steps back three times, at 350, 250 and
            // 150; it also stops at either end.
            if (Math.abs(scrollDistance) > itemWidth) {
                if (scrollDistance > 0) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        scrollDistance -= itemWidth;
                        invalidate();
                        if (scrollDistance > itemWidth) {
                            handler.postDelayed(this, 1000 / 60);
                        }
                    }
                } else {
                    if (selectedIndex < items.size() - 1) {
                        selectedIndex++;
                        scrollDistance += itemWidth;
                        invalidate();
                        if (Math.abs(scrollDistance) > itemWidth) {
                            handler.postDelayed(this, 1000 / 60);
                        }
                    }
                }
            }
        }
    }

    public void setData(List<String> data) {
        // The list is kept by reference, not copied. Index 3, or the last item of a shorter list.
        this.items = data;
        selectedIndex = Math.min(3, data.size() - 1); // 第一次打开的时候默认位于list的中间值
        invalidate();
    }

    public void setSeeSize(int seeSize) {
        // The check tests the argument, so zero or less is ignored.
        if (seeSize > 0) {
            this.seeSize = seeSize;
            // Makes onDraw compute itemWidth again on the next draw.
            needsMeasure = true;
            invalidate();
        }
    }
}
