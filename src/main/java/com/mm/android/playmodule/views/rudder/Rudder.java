/*
 * Draws a circular joystick made of a background ring, a highlight that can be rotated and a
 * draggable knob, and turns knob drags into one of eight pan-tilt directions. onSizeChanged sizes
 * the wheel and knob from the view and puts the center and knob at (radius, radius). onTouchEvent
 * moves the knob, limits how far it travels and, once the finger is far enough from the press
 * point, maps the touch angle through radianToAngle and angleToDirection. angleToDirection also
 * sets the rotation that onDraw applies to the highlight. Each move is reported to the
 * RudderListener with code 1, and a release recenters the knob and reports unknow.
 */
package com.mm.android.playmodule.views.rudder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.main.DrawableRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.MathUtils;
import com.mm.android.playmodule.dipatcher.PTZDispatcher.PtzOperationType;

import java.io.IOException;
import java.io.InputStream;

/**
 * The lint suppression covers onDraw, which builds a new Paint, draw filter and rectangles on
 * every frame.
 */
@SuppressLint("DrawAllocation")
public class Rudder extends View {

    private boolean enabled = true; // 可用标志定义

    /**
     * The default is replaced in onSizeChanged by half the smaller side minus half of
     * buttonRadius.
     */
    private int wheelRadius = 100; // 大圆半径

    /**
     * Set in init to half the button bitmap's height; it shrinks the wheel in onSizeChanged and
     * insets the background in onDraw.
     */
    private float buttonRadius = 60; // 按钮半径

    /**
     * Half the drawn knob size and the grab radius for a press; onSizeChanged sets it to
     * wheelRadius * 17 / 40 in integer math, e.g. 42 for a wheel radius of 100.
     */
    private float innerRadius = 60; // 旋钮半径

    /**
     * Where the knob is drawn, in view coordinates; it is reset to center on release.
     */
    private Point knobPoint; // 按钮位置

    private Point center = new Point(100, 100);

    /**
     * Degrees the highlight is turned about the center, written by angleToDirection before each
     * drawn frame that shows it.
     */
    private float rotation;

    private Paint paint;

    private Bitmap buttonBitmap;

    private Bitmap backgroundBitmap;

    private Bitmap highlightBitmap;

    private int layoutX, layoutY;

    private int layoutWidth, layoutHeight;

    private int lastX, lastY;

    private int downX, downY;

    /**
     * Press position minus center, so the knob keeps the same offset from the finger while it is
     * dragged.
     */
    private int touchOffsetX, touchOffsetY;

    /**
     * Bounds used when the view is moved; they are checked only when maxHeight is above zero.
     */
    private int maxWidth, maxHeight;

    /**
     * True while a knob drag is at least innerRadius from its press point; onDraw shows the
     * highlight only then.
     */
    private boolean rotating;

    /**
     * 1 after a press on the knob, 3 after a press on or outside the ring, 0 after release; the
     * move and release branches act on this value.
     */
    private int touchMode; // 记录当前触摸模式

    private RudderListener listener = null;

    public Rudder(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        setKeepScreenOn(true);
        this.enabled = true;
        this.paint = new Paint();
        this.paint.setColor(Color.GREEN);
        this.paint.setAntiAlias(true);
        this.knobPoint = new Point(this.center);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if (layoutHeight != 0) {
            layout(layoutX, layoutY, layoutX + layoutWidth, layoutY + layoutHeight);
        }
        if (backgroundBitmap == null) {
            backgroundBitmap = loadBitmap(context, DrawableRes.livepreview_body_preview_ptzbg_n);
        }

        if (highlightBitmap == null) {
            highlightBitmap = loadBitmap(context, DrawableRes.livepreview_body_preview_ptzbg_h);
        }

        if (buttonBitmap == null) {
            buttonBitmap = loadBitmap(context, DrawableRes.livepreview_body_preview_ptzbutton_n);
        }

        // Needs the button bitmap loaded above; onSizeChanged later uses this value to size the
        // wheel.
        buttonRadius = (float) (buttonBitmap.getHeight() / 2.0);

    }

    @Override
    protected void finalize() throws Throwable {
        // onDraw returns early once the background bitmap is recycled, so a finalized view draws
        // nothing.
        if (this.backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        if (this.highlightBitmap != null) {
            highlightBitmap.recycle();
        }
        if (this.buttonBitmap != null) {
            buttonBitmap.recycle();
        }
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        try {
            // Flag value 3 is ANTI_ALIAS plus FILTER_BITMAP, which smooths bitmaps drawn at a
            // scaled size.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

            Paint localPaint = new Paint();
            localPaint.setAntiAlias(true);

            Rect localRect1 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            // Inset by half the button radius and spanning the wheel diameter, e.g. a 200-pixel
            // view with buttonRadius 20 gives wheelRadius 90 and a square from 10 to 190.
            RectF rectF1 = new RectF(buttonRadius / 2, buttonRadius / 2, buttonRadius / 2 + wheelRadius * 2, buttonRadius / 2 + wheelRadius * 2);

            canvas.drawBitmap(backgroundBitmap, localRect1, rectF1, localPaint);
            if (rotating) {
                canvas.save();
                // Drawing around the center lets rotation turn the highlight in place; save and
                // restore keep the transform off the knob drawn after it.
                canvas.translate(center.x, center.y);
                canvas.rotate(rotation);

                Rect localRect2 = new Rect(0, 0, highlightBitmap.getWidth(), highlightBitmap.getHeight());
                RectF rectF2 = new RectF(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);

                canvas.drawBitmap(highlightBitmap, localRect2, rectF2, localPaint);
                canvas.restore();
            }

            Rect localRcBt = new Rect(0, 0, this.buttonBitmap.getWidth(), this.buttonBitmap.getHeight());
            // The knob fills a square of side 2 * innerRadius centered on knobPoint.
            RectF rF3 = new RectF(knobPoint.x - innerRadius, knobPoint.y - innerRadius, knobPoint.x + innerRadius, knobPoint.y + innerRadius);
            canvas.drawBitmap(buttonBitmap, localRcBt, rF3, localPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smaller side keeps the wheel round; center is placed at (radius, radius) on both
        // axes.
        int radius = Math.min(w, h) / 2;

        wheelRadius = (int) (radius - buttonRadius / 2);
        innerRadius = wheelRadius * 17 / 40;
        center.set(radius, radius);
        knobPoint.set(radius, radius);
        LogHelper.d("rudder", "mWheelRadius:" + wheelRadius, null);
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled view still consumes touches but ignores them.
        if (!enabled)
            return true;

        // Distance from center to the finger; it picks the touch mode on ACTION_DOWN.
        int index = MathUtils.getLength(center.x, center.y, event.getX(), event.getY());

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (index < innerRadius) { // 点到内圈
                touchMode = 1;
                downX = (int) event.getX();
                downY = (int) event.getY();

                touchOffsetX = downX - center.x;
                touchOffsetY = downY - center.y;

                lastX = downX;
                lastY = downY;
            } else if (index > (innerRadius + 5) && index <= wheelRadius) {// 点到外圈
                touchMode = 3;
            } else if (index > wheelRadius) {
                touchMode = 3;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
                // Distance from the press point, not from center, decides both the knob clamp and
                // whether a direction is sent.
                float tempValue = MathUtils.getLength(downX, downY, event.getX(), event.getY());

                // The limit is wheelRadius minus half of innerRadius, e.g. 100 - 21 = 79 when
                // innerRadius is 42; within it the knob follows the finger less the press offset.
                if (tempValue <= wheelRadius - innerRadius / 2) {
                    this.knobPoint.set((int) event.getX() - touchOffsetX, (int) event.getY() - touchOffsetY);
                } else {
                    // Past the limit, getBorderPoint gets the center, the finger position less the
                    // press offset and the limit, and its result becomes the knob position.
                    this.knobPoint = MathUtils.getBorderPoint(this.center,
                            new Point((int) event.getX() - (downX - center.x), (int) event.getY() - (downY - center.y)), (int) (wheelRadius - innerRadius / 2));
                }

                if (listener != null) {
                    // Drags shorter than innerRadius report unknow and hide the highlight, which
                    // gives a dead zone around the press point.
                    if (tempValue >= innerRadius) {
                        rotating = true;
                        // The angle is taken from the center to the raw finger position, not to
                        // the clamped knob.
                        PtzOperationType direction = angleToDirection(radianToAngle(MathUtils.getRadian(center, new Point((int) event.getX(), (int) event.getY()))));
                        listener.onOperation(1, direction);
                    } else {
                        rotating = false;
                        listener.onOperation(1, PtzOperationType.unknow);
                    }
                }

                lastX = (int) event.getX();
                lastY = (int) event.getY();
            } else if (touchMode == 2) {
                int deltaX = (int) (event.getRawX() - lastX);
                int deltaY = (int) (event.getRawY() - lastY);

                // Shifts the view by the raw-coordinate delta, then pins it at the left and top
                // edges and, when limits are set, at maxWidth and maxHeight, keeping its size.
                int l = getLeft() + deltaX;
                int b = getBottom() + deltaY;
                int r = getRight() + deltaX;
                int t = getTop() + deltaY;

                if (l < 0) {
                    l = 0;
                    r = l + getWidth();
                }

                if (t < 0) {
                    t = 0;
                    b = t + getHeight();
                }

                if (maxHeight > 0) {
                    if (r > maxWidth) {
                        r = maxWidth;
                        l = r - getWidth();
                    }
                    if (b > maxHeight) {
                        b = maxHeight;
                        t = b - getHeight();
                    }
                }

                layout(l, t, r, b);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
            }
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Ending a knob drag, by release or cancel, recenters the knob, hides the highlight
            // and sends unknow.
            if (touchMode == 1) {
                rotating = false;
                knobPoint = new Point(center);
                if (listener != null) {
                    listener.onOperation(1, PtzOperationType.unknow);
                }
            } else if (touchMode == 2) {
                int deltaX = (int) (event.getRawX() - lastX);
                int deltaY = (int) (event.getRawY() - lastY);

                int l = getLeft() + deltaX;
                int t = getTop() + deltaY;
                int width = layoutWidth;
                int height = layoutHeight;

                // Adds half of a tenth of the stored size, e.g. a width of 200 moves layoutX right
                // by 10.
                this.layoutX = l + (int) ((width * 1.1 - width) / 2);
                this.layoutY = t + (int) ((height * 1.1 - height) / 2);
                layout(layoutX, layoutY, layoutX + width, layoutY + height); // 四个点发生了变化
            }
            // Clearing the press state and the mode means a later move does nothing until a new
            // ACTION_DOWN.
            downX = 0;
            downY = 0;
            lastX = 0;
            lastY = 0;

            touchMode = 0;
            invalidate();
            break;
        }

        return true;
    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    public interface RudderListener {
        /**
         * Every call from this view passes 1 as the first argument; operation is a direction or
         * unknow.
         */
        void onOperation(int paramInt, PtzOperationType operation);
    }

    public Rudder(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    /**
     * Opens the raw resource only to read its density into TypedValue, then decodes with that
     * density as target and scaling off, so the bitmap keeps its stored pixel size; the stream is
     * closed afterwards.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        TypedValue localTypedValue = new TypedValue();
        InputStream is = context.getResources().openRawResource(resId, localTypedValue);

        localOptions.inTargetDensity = localTypedValue.density;
        localOptions.inScaled = false;
        Bitmap localBitmap = BitmapFactory.decodeResource(context.getResources(), resId, localOptions);

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localBitmap;
    }

    // 角度转换为八个方向
    private PtzOperationType angleToDirection(int angle) {
        // Each 45-degree sector maps to one direction, e.g. 90 gives up and 30 gives rightUp;
        // rotation is 0 for up and grows clockwise by 45 per step, e.g. right is 90. Left is only
        // the starting value.
        PtzOperationType direction = PtzOperationType.left;
        if ((angle <= 22.5) || (angle > 337.5)) {
            direction = PtzOperationType.right;
            this.rotation = 90.0F;
        } else if ((angle > 22.5) && (angle <= 67.5)) {
            direction = PtzOperationType.rightUp;
            this.rotation = 45.0F;
        } else if ((angle > 67.5) && (angle <= 112.5)) {
            direction = PtzOperationType.up;
            this.rotation = 0.0F;
        } else if ((angle > 112.5) && (angle <= 157.5)) {
            direction = PtzOperationType.leftUp;
            this.rotation = 315.0F;
        } else if ((angle > 157.5) && (angle <= 202.5)) {
            direction = PtzOperationType.left;
            this.rotation = 270.0F;
        } else if ((angle > 202.5) && (angle <= 247.5)) {
            direction = PtzOperationType.leftDown;
            this.rotation = 225.0F;
        } else if ((angle > 247.5) && (angle <= 292.5)) {
            direction = PtzOperationType.down;
            this.rotation = 180.0F;
        } else if ((angle > 292.5) && (angle <= 337.5)) {
            direction = PtzOperationType.rightDown;
            this.rotation = 135.0F;
        }
        return direction;
    }

    /**
     * 弧度转换为角度
     */
    private int radianToAngle(float radian) {
        // Rounds to whole degrees, then negates negative values and turns the others into 360
        // minus themselves, e.g. -π/2 gives 90, π/2 gives 270 and 0 gives 360, which
        // angleToDirection treats as right.
        int angle = (int) Math.round((radian / Math.PI) * 180);

        if (angle < 0) {
            angle = -angle;
        } else {
            angle = 180 - angle + 180;
        }
        return angle;
    }

}
