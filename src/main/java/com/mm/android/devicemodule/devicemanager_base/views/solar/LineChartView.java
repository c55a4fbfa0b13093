/*
 * Draws a scrollable line chart: a polyline of yValues with a gradient-filled area below it, one x
 * label per value, six y labels spread evenly from the data's minimum to its maximum, dashed grid
 * rows, and a callout above the selected point. Callers must set xValues and yValues of matching
 * length before layout. onLayout, onSizeChanged and selectIndex then fix the geometry in
 * updateLayout. onDraw finds the y range and draws the curve, the x side and the y labels in that
 * order. Horizontal drags shift firstPointX within clamped bounds, and taps on the label row
 * change selectedIndex; both trigger a redraw.
 */
package com.mm.android.devicemodule.devicemanager_base.views.solar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LineChartView extends View {
    private HashSet<Float> xPointSet;
    private SparseArray<Float> xPointMap;
    private String startColor;
    private String endColor;
    /**
     * Horizontal distance in pixels between consecutive data points; the scroll range scales with
     * it.
     */
    private int pointSpacingX = 130;
    /**
     * Pixel height of one y label row; onSizeChanged replaces the initial 80 once the view is
     * sized.
     */
    private int pointSpacingY = 80;
    private int labelTextSize = 24;
    private Paint pointPaint;
    private Paint axisPaint;
    private Paint linePaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint redPaint;
    private Paint curveStrokePaint;
    private Paint dashPaint;
    private Paint highlightPaint;
    /**
     * Used only as the top edge of the region where a drag may start scrolling.
     */
    private int chartTopLimit = 140;
    private int chartLeftOffset = 110;
    private int rightPadding = 100;
    private int bottomPadding = 120;
    private int viewWidth;
    private int viewHeight;
    private int labelGapX = 20;
    private int originX;
    private int originY;
    /**
     * Stays 0 in the shown code, so every subtraction of it leaves positions unchanged.
     */
    private int yOffset = 0;
    /**
     * Screen x of the first data point; point i sits at firstPointX + i * pointSpacingX, so
     * scrolling moves this one value.
     */
    private int firstPointX;
    private int labelCountY = 6;
    private float minValueY;
    private float maxValueY = 0.0f;
    private List<String> xValues;
    private List<Float> yValues;
    /**
     * Lower clamp for firstPointX, reached when the last point has scrolled fully into view.
     */
    private int minFirstPointX;
    private int maxFirstPointX;
    private int backgroundColor = Color.parseColor("#ffffff");
    private Paint fillPaint = new Paint();
    private float labelPadding = 20.0f;
    private GestureDetector gestureDetector;
    private float scrollOffset = 0.0f;
    /**
     * Index whose label circle, dashed guide line and value callout are drawn; defaults to the
     * first point.
     */
    private int selectedIndex = 0;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.i("blue", "enter construction...");
        // updateLayout later replaces this dark background with backgroundColor on every layout
        // change.
        setBackgroundColor(Color.parseColor("#1d232a"));
        initPaints();
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        initData();
        LogUtil.i("blue", "leave construction...");
    }

    /**
     * Both collections must exist before setXValues runs, which is why the constructor creates
     * them.
     */
    private void initData() {
        xPointSet = new HashSet<>();
        xPointMap = new SparseArray<>();
    }

    private void initPaints() {
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.BLACK);
        axisPaint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#0198cd"));
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.BLACK);
        pointPaint.setStyle(Paint.Style.FILL);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(3);
        redPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setStrokeWidth(2);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextSize(19f);
        valuePaint.setStrokeWidth(2);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        curveStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curveStrokePaint.setTextSize(27f);
        curveStrokePaint.setStrokeWidth(2);
        curveStrokePaint.setTextAlign(Paint.Align.CENTER);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.BLACK);
        DashPathEffect effect = new DashPathEffect(new float[]{10, 5}, 0);
        dashPaint.setPathEffect(effect);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.parseColor("#2590FF"));
        highlightPaint.setStrokeWidth(3);
        highlightPaint.setStyle(Paint.Style.FILL);

        // Parsed with Color.parseColor on each draw, so any replacement must be a parseable color
        // string.
        setmPathStartColor("#ff272227");
        setmPathEndColor("#ffff3737");
    }

    private void drawYAxis(Canvas canvas) {
        Canvas mCanvas = canvas;
        mCanvas.save();
        Path yAxisPath = new Path();
        yAxisPath.moveTo(originX, originY);
        for (int i = 0; i < labelCountY; i++) {
            if (i == 0) {
                yAxisPath.lineTo(originX, viewHeight - bottomPadding - yOffset);
            } else {
                yAxisPath.lineTo(originX, viewHeight - bottomPadding - yOffset - i * pointSpacingY);
            }
            int mCurrentY = viewHeight - bottomPadding - yOffset - i * pointSpacingY;
            if (i == labelCountY - 1) {
                int topLimit = mCurrentY - yOffset - yOffset / 2;
                mCanvas.drawLine(originX, mCurrentY, originX, topLimit, axisPaint);
            }
        }
        String temp;
        // Each label step is one fifth of the range. For min 2 and max 7, space is 1, giving
        // labels 2.000 through 7.000.
        float space = (maxValueY - minValueY) / (labelCountY - 1);
        LogHelper.d("blue", String.format("minValueY:%f, maxValueY:%f, space:%f, lableCountY:%d", minValueY, maxValueY, space, labelCountY), null);
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        List<String> lables = new ArrayList<>();

        for (int i = 0; i < labelCountY; i++) {
            temp = decimalFormat.format(minValueY + i * space);
            lables.add(temp);
        }

        for (int i = 0; i < lables.size(); i++) {

            // Labels start a fixed width left of the axis and are shifted down by half a text
            // height to center them on their row.
            mCanvas.drawText(lables.get(i), originX - labelGapX - measureTextWidth(labelPaint, "00.00"), viewHeight - bottomPadding - yOffset - i * pointSpacingY + measureTextHeight(labelPaint, "00.00") / 2, labelPaint);
        }

        pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        RectF rectF = new RectF(viewWidth - rightPadding, 0, viewWidth, viewHeight);
        mCanvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtil.i("blue", "enter onLayout...");
        // Only real size or position changes reset the geometry, so an unchanged relayout keeps
        // the current scroll offset.
        if (changed) {
            updateLayout(true);
        }
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.i("blue", "leave onLayout...");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the height above the bottom padding into labelCountY rows. For h = 720: (720 -
        // 120) / 6 = 100 pixels per row.
        pointSpacingY = (h - bottomPadding) / labelCountY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.i("blue", "enter onDraw...");
        if (yValues != null && yValues.size() > 0) {
            Canvas mCanvas = canvas;
            minValueY = yValues.get(0);
            maxValueY = yValues.get(0);
            for (int i = 0; i < yValues.size(); i++) {
                if (yValues.get(i) > maxValueY) {
                    maxValueY = yValues.get(i);
                }
                if (yValues.get(i) < minValueY) {
                    minValueY = yValues.get(i);
                }
            }
            // When every value is equal, the lower bound becomes 0. For a non-zero flat series
            // this keeps the range divided by in correctRatio from being zero, and the line is
            // drawn at its value above a zero baseline. An all-zero series uses 0 to 1 as range.
            if (maxValueY == minValueY) {
                minValueY = 0;
                if (maxValueY == 0) {
                    maxValueY = 1;
                }
            }
            // Later drawings paint over earlier ones, so labels, grid lines and the callout appear
            // above the filled curve.
            drawCurve(mCanvas);
            drawXAxis(mCanvas);
            drawYAxis(mCanvas);
        }
        LogUtil.i("blue", "leave onDraw...");
    }

    private void updateLayout(boolean omited) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // originX marks the left edge of the plot, and originY marks the baseline where the
        // minimum value lies.
        originX = chartLeftOffset - yOffset;
        originY = viewHeight - bottomPadding;
        if (omited) {
            // Passing true sends the chart back to its unscrolled position, with the first point
            // at the left offset.
            firstPointX = chartLeftOffset;
        }
        // Places the last point at viewWidth - originX when fully scrolled. With width 1080 and 10
        // points: 1080 - 110 - 9 * 130 = -200, and the last point then lands at -200 + 1170 = 970.
        minFirstPointX = viewWidth - originX - (xValues.size() - 1) * pointSpacingX - yOffset;
        maxFirstPointX = firstPointX;
        // Replaces the background set in the constructor on each call.
        setBackgroundColor(backgroundColor);
    }

    private void drawCurve(Canvas canvas) {
        Canvas mCanvas = canvas;
        mCanvas.save();
        fillPaint.reset();
        Path linePath = new Path();
        // Maps the data range onto the five rows above the baseline. With 100-pixel rows, min 2
        // and max 7, the ratio is 500 / 5 = 100. Value 4.5 then lands (4.5 - 2) * 100 = 250 pixels
        // above the baseline.
        float correctRatio = pointSpacingY * (labelCountY - 1) / (maxValueY - minValueY);
        for (int i = 0; i < yValues.size(); i++) {
            if (i == 0) {
                // Subtracting the scaled value and adding back the scaled minimum measures height
                // from the minimum, so the minimum value sits on the baseline.
                linePath.moveTo(firstPointX, viewHeight - bottomPadding - yOffset - yValues.get(i) * correctRatio + (minValueY * correctRatio));
            } else {
                linePath.lineTo(firstPointX + pointSpacingX * i, viewHeight - bottomPadding - yOffset - yValues.get(i) * correctRatio + (minValueY * correctRatio));
                // 闭环，设置填充区域
                if (i == yValues.size() - 1) {
                    linePath.lineTo(firstPointX + pointSpacingX * i, viewHeight - bottomPadding);
                    linePath.lineTo(firstPointX, viewHeight - bottomPadding);
                    linePath.close();
                }
            }
        }
        // The same closed path is drawn twice: first with curveStrokePaint, then with the gradient
        // fill on top.
        canvas.drawPath(linePath, curveStrokePaint);
        fillPaint.setColor(Color.parseColor("#2590ff"));
        // A vertical gradient runs from endColor at the top of the view to startColor at the
        // bottom. CLAMP holds the end colors beyond that span.
        fillPaint.setShader(new LinearGradient(0, 0, 0, viewHeight, Color.parseColor(endColor), Color.parseColor(startColor), Shader.TileMode.CLAMP));
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        mCanvas.drawPath(linePath, fillPaint);
        pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        RectF rectF = new RectF(0, 0, originX, viewHeight);
        mCanvas.restore();
    }

    /**
     * Only stores the colors; they take effect on the next draw.
     */
    public void setPathColors(String mPathStartColor, String mPathEndColor) {
        startColor = mPathStartColor;
        endColor = mPathEndColor;
    }

    class ScrollGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolling happens only when the gesture's first touch lies inside the plot area
            // between the axes and paddings.
            if (e1.getX() > originX && e1.getX() < (viewWidth - rightPadding) && e1.getY() > chartTopLimit && e1.getY() < (viewHeight - bottomPadding)) {
                // distanceX is the previous position minus the current one, so dragging left gives
                // a positive value and moves the points left. The result is clamped: at
                // firstPointX 110, distanceX -30 would give 140, which is cut back to
                // maxFirstPointX.
                if (firstPointX + (-distanceX) > maxFirstPointX) {
                    firstPointX = maxFirstPointX;
                } else if (firstPointX + (-distanceX) < minFirstPointX) {
                    firstPointX = minFirstPointX;
                } else {
                    firstPointX += (-distanceX);
                }
                LogHelper.d("blue", "after scroll, firstPointX: " + firstPointX, null);
                invalidate();
            } else {
                return false;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        int xx = (int) event.getRawX();
        int yy = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.i("blue", String.format("[x,y,rawX,rawY]=[" + x + ", " + y + ", " + xx + ", " + yy + "]"));
            // Only releases below the baseline, in the x label row, can select a point.
            if (y > originY) {
                // set selected x coordinator index
                for (int j = 0; j < xValues.size(); j++) {
                    // A hit must lie within 19 pixels of a point's x, which matches the radius of
                    // the label circle drawn in drawXAxis. The first match wins.
                    if (((firstPointX + pointSpacingX * j) - 19 < x) && ((firstPointX + pointSpacingX * j) + 19 > x)) {
                        LogUtil.i("blue", "press right area!" + j);
                        if (j != selectedIndex) {
                            selectedIndex = j;
                            invalidate();

                        }
                        break;
                    }
                }
            }
        }
        // With fewer than seven values the chart fits without scrolling, so only the down event
        // is consumed, letting taps arrive. A null list still passes events to the detector.
        if (yValues != null && yValues.size() < 7) {
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
        gestureDetector.onTouchEvent(event);// 让GestureDetector响应触摸事件
        return true;
    }

    private void drawXAxis(Canvas canvas) {
        Canvas mCanvas = canvas;
        Path xAxisPath = new Path();
        xAxisPath.moveTo(originX, originY);
        int markerXValue;
        LogUtil.i("blue", "originX: " + originX + ", originY: " + originY);
        for (int i = 0; i < xValues.size(); i++) {
            xPointSet.add(new Float(firstPointX + pointSpacingX * i));
            // Vertical center of the label circle below the baseline, adjusted by half the label's
            // measured text height.
            markerXValue = originY + labelGapX + 25 - measureTextHeight(labelPaint, xValues.get(i)) / 2;
            RectF rect = new RectF((firstPointX + pointSpacingX * i) - 19, markerXValue - 19, (firstPointX + pointSpacingX * i) + 19, markerXValue + 19);

            Paint textPaint = new Paint();
            // The selected label gets a filled circle and a dashed line from the top of the view
            // down to the baseline.
            if (i == selectedIndex) {
                LogUtil.i("blue", "mCurIndex=" + selectedIndex);

                mCanvas.drawArc(rect, 0, 360, false, highlightPaint);
                Path lineUpPath = new Path();
                lineUpPath.moveTo(firstPointX + pointSpacingX * i, 0);
                lineUpPath.lineTo(firstPointX + pointSpacingX * i, viewHeight - bottomPadding);
                mCanvas.drawPath(lineUpPath, dashPaint);
            }
            // valuePaint centers the text horizontally on the point. The baseline is lowered by
            // half the height measured with labelPaint.
            mCanvas.drawText(xValues.get(i), rect.centerX(), rect.centerY() + measureTextHeight(labelPaint, xValues.get(i)) / 2, valuePaint);
        }
        mCanvas.drawPath(xAxisPath, axisPaint);
        Paint transparentPaint = new Paint();
        transparentPaint.setStyle(Paint.Style.STROKE);
        transparentPaint.setColor(Color.parseColor("#27405b"));

        Path lineSegmentTrackPath = new Path();

        DashPathEffect pathEffect = new DashPathEffect(new float[]{8, 10,8,10}, 0);
        transparentPaint.setPathEffect(pathEffect);

        // Row 0 is skipped because it coincides with the baseline; rows 1 to 5 get dashed lines
        // across to the right edge.
        for (int i = 0; i < labelCountY; i++) {
            if (i == 0) {
                continue;
            }
            lineSegmentTrackPath.moveTo(originX, viewHeight - bottomPadding - yOffset - i * pointSpacingY);
            lineSegmentTrackPath.lineTo(viewWidth, viewHeight - bottomPadding - yOffset - i * pointSpacingY);
        }

        mCanvas.drawPath(lineSegmentTrackPath, transparentPaint);

        // Recomputed with the same formula as in drawCurve, so each callout tip lands exactly on
        // its curve point.
        float correctRatio = pointSpacingY * (labelCountY - 1) / (maxValueY - minValueY);

        for (int i = 0; i < yValues.size(); i++) {

            float x = firstPointX + pointSpacingX * i;
            float y = viewHeight - bottomPadding - yOffset - yValues.get(i) * correctRatio + (minValueY * correctRatio);
            float width = measureTextWidth(valuePaint, String.valueOf(yValues.get(i)));
            float height = measureTextHeight(valuePaint, String.valueOf(yValues.get(i)));
            int bgSpace = 10;

            // The callout box is twice the text size. Its bottom edge sits 10 pixels above the
            // point, joined to the point by a small triangle of width 10.
            float rectangleWidth = width * 2;
            float rectangleHeight = height * 2;

            Path arrowPath = new Path();
            // 画三角形
            if (i == selectedIndex) {

                arrowPath.moveTo(x, y);
                arrowPath.lineTo(x - 5, y - 10);
                arrowPath.lineTo(x - rectangleWidth / 2, y - 10);
                arrowPath.lineTo(x - rectangleWidth / 2, y - 10 - rectangleHeight);
                arrowPath.lineTo(x + rectangleWidth / 2, y - 10 - rectangleHeight);
                arrowPath.lineTo(x + rectangleWidth / 2, y - 10);
                arrowPath.lineTo(x + 5, y - 10);
                arrowPath.close();
                mCanvas.drawPath(arrowPath, highlightPaint);
                RectF rectF = new RectF(x - rectangleWidth / 2, y - bgSpace - rectangleHeight / 2, x + rectangleWidth / 2, y - bgSpace + rectangleHeight / 2);
                // The text baseline is y - 10 - h/2, where h is the text height. Glyphs of height
                // h therefore span y - 10 - 3h/2 to y - 10 - h/2, centered on the box's middle at
                // y - 10 - h.
                mCanvas.drawText(String.valueOf(yValues.get(i)), rectF.centerX(), rectF.centerY() - measureTextHeight(valuePaint, String.valueOf(yValues.get(i))) / 2, valuePaint);
            }
        }
    }

    /**
     * Returns the tight glyph bounds, so the height depends on which characters the string
     * contains.
     */
    private int measureTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * The advance width is truncated to whole pixels.
     */
    private int measureTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    /**
     * Keeps the caller's list itself. The recorded x positions use firstPointX at call time and
     * are not updated by later scrolling.
     */
    public void setXValues(List<String> xValues) {
        this.xValues = xValues;
        for (int i = 0; i < this.xValues.size(); i++) {
            xPointSet.add(new Float(firstPointX + pointSpacingX * i));
            float mCurrentX = firstPointX + pointSpacingX * i;
            xPointMap.put(i, mCurrentX);
        }
    }

    public void setYValues(List<Float> yValues) {
        this.yValues = yValues;
    }

    /**
     * updateLayout(true) also resets scrolling to the start. A position outside the list matches
     * no index, so nothing is highlighted.
     */
    public void selectIndex(int pos) {
        selectedIndex = pos;
        updateLayout(true);
        LogHelper.d("blue", "in updateView, before call invalidate", null);
        invalidate();
        LogHelper.d("blue", "in updateView, after call invalidate", null);
    }


    public void setmPathEndColor(String mPathEndColor) {
        this.endColor = mPathEndColor;
    }

    public void setmPathStartColor(String mPathStartColor) {
        this.startColor = mPathStartColor;
    }

}
