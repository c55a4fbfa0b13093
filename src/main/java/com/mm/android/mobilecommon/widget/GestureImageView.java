/*
 * Displays one bitmap inside the view and lets the user pan it with one finger, pinch-zoom it with
 * two, and zoom in fixed steps through zoomIn and zoomOut. setRect fits the bitmap into the view
 * and records that fitted rectangle as the window. Every later move and zoom must keep that window
 * fully covered, so the image can grow past it but never shrink inside it. Touch down copies the
 * displayed rectangle into mNowRectF, moves and pinches derive a new mRectF from that copy, and
 * touch up commits the pinch factor into mCurrentScale and copies again. onDraw paints the bitmap
 * into mRectF.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @Description: 图像控件. 可支持各种手势操作，缩放，位移等操作。
 */

public class GestureImageView extends View {
    public interface OnGestureClickListener {

        void onClick(View view);
    }

    public enum ScaleType {
        center, full
    }
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    private Bitmap mBitmap;
    private Context mContext;
    /**
     * Where the touch started, and the pinch centre (the average of the first two pointers), which
     * is used as the zoom centre.
     */
    private float startX, startY, midX, midY;
    /**
     * mRectF is where the bitmap is drawn; mWindowRectF is the fitted rectangle from setRect that
     * the image must cover; mNowRectF is a copy of mRectF taken at gesture start, the base for
     * setMove and setZoom.
     */
    private RectF mRectF, mWindowRectF, mNowRectF;
    private Rect mRect;
    /**
     * Pointer distance at pinch start and now, and the last pinch factor setZoom accepted, which
     * is multiplied into mCurrentScale on pointer up.
     */
    private float ZoomStartdis, ZoomEnddis, ZoomScale;
    /**
     * Accumulated zoom relative to the window, where 1 means exactly the window; touch handling
     * and zoomOut clamp it to 1..mMaxScale.
     */
    private float mCurrentScale = 1.0f;
    /**
     * Offset of the current touch from startX/startY, recomputed on every touch event.
     */
    private float desx, desy;
    private int mWidth, mHeight;
    private Paint mPaint;
    private int mMaxScale = 8;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG or ZOOM is chosen on down by pointer count and goes back to NONE on any up.
     */
    private int mMode = NONE;

    private OnGestureClickListener mListener;
    private ScaleType mScaleType = ScaleType.center;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mPaint.clearShadowLayer();
        mPaint.setFilterBitmap(true);
        // These are placeholders until onSizeChanged supplies the measured size; each falls back
        // to 250 when the attribute is absent.
        mWidth = attrs.getAttributeIntValue(NAMESPACE, "layout_width", 250);
        mHeight = attrs.getAttributeIntValue(NAMESPACE, "layout_height", 250);
    }

    /**
     * Aspect-fits and centres the drawable. Example: bitmap 200x100 in a 400x400 view gives ratio
     * 0.5 and fitHeight 200, which fits, so the result is (0, 100, 400, 300).
     */
    private RectF getRectToFitView(int drawableWidth, int drawableHeight, int viewWidth, int viewHeight) {
        RectF rectF = new RectF();
        final float floatDrawableWidth = drawableWidth;
        final float floatDrawableHeight = drawableHeight;
        float ratio = floatDrawableHeight / floatDrawableWidth;
        final float fitHeight = ratio * viewWidth;
        final float floatViewHeight = viewHeight;
        if (floatViewHeight < fitHeight) {
            float fitWidth = (floatViewHeight / ratio);
            // The cast comes before the halving, so the edges are whole pixels from integer
            // division.
            int start = (int) (viewWidth - fitWidth) / 2;
            int end = (int) (viewWidth + fitWidth) / 2;
            rectF.set(start, 0, end, viewHeight);
        } else {
            float t = fitHeight;
            int top = (int) (viewHeight - t) / 2;
            int bottom = (int) (viewHeight + t) / 2;
            rectF.set(0, top, viewWidth, bottom);
        }

        return rectF;
    }

    /**
     * Needs at least two pointers in the event.
     */
    private void midPoint(MotionEvent event) {
        midX = event.getX(0) + event.getX(1);
        midY = event.getY(0) + event.getY(1);
        midX /= 2;
        midY /= 2;
    }

    /**
     * dx and dy are the total offset since touch down, so they are added to mNowRectF, not to the
     * current mRectF. Each axis is checked on its own, so a diagonal drag can still slide along
     * the axis that stays covered.
     */
    private void setMove(float dx, float dy) {
        float left = mNowRectF.left + dx;
        float right = mNowRectF.right + dx;
        float top = mNowRectF.top + dy;
        float bottom = mNowRectF.bottom + dy;

        // keep the previous position on an axis where the move would uncover the window
        if (mWindowRectF.left < left || mWindowRectF.right > right) {
            left = mRectF.left;
            right = mRectF.right;
        }

        if (mWindowRectF.top < top || mWindowRectF.bottom > bottom) {
            top = mRectF.top;
            bottom = mRectF.bottom;
        }
        mRectF = new RectF(left, top, right, bottom);
        invalidate();
    }

    /**
     * Resets geometry and all gesture state. With no bitmap, source and destination both become
     * the full view.
     */
    private void setRect() {
        if (mBitmap != null) {
            mRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

            if (mScaleType == ScaleType.center) {
                mRectF = getRectToFitView(mBitmap.getWidth(), mBitmap.getHeight(), mWidth, mHeight);
            } else {
                mRectF = new RectF(0, 0, mWidth, mHeight);
            }

        } else {
            mRect = new Rect(0, 0, mWidth, mHeight);
            mRectF = new RectF(0, 0, mWidth, mHeight);
        }

        // The fitted rectangle becomes both the boundary and the starting copy.
        mWindowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        startX = 0;
        startY = 0;
        midX = 0;
        midY = 0;
        desx = 0;
        desy = 0;
        ZoomStartdis = 0;
        ZoomEnddis = 0;
        ZoomScale = 0;
        mCurrentScale = 1;
        mMode = NONE;
        invalidate();
    }

    /**
     * Scales mNowRectF about (xMid, yMid), then slides or stretches it so the window stays
     * covered. Returns false, drawing nothing, if either axis would end up smaller than the
     * window.
     */
    private boolean setZoom(float scale, float xMid, float yMid) {
        // Each edge keeps its distance from the centre times scale. With centre 200, edge 0 and
        // scale 2, this gives 200*(1-2)+0 = -200.
        float newLeft = xMid * (1 - scale) + (mNowRectF.left * scale);
        float newTop = yMid * (1 - scale) + (mNowRectF.top * scale);
        float newRight = xMid * (1 - scale) + (mNowRectF.right * scale);
        float newBottom = yMid * (1 - scale) + (mNowRectF.bottom * scale);

        // the image would be narrower than the window
        if (mWindowRectF.left < newLeft && mWindowRectF.right > newRight) {
            // Returns before mRectF is changed, so a rejected zoom leaves the picture as it was.
            return false;
        }
        // If one edge would move inside the window, shift both edges back so that edge meets the
        // window. For example, with newLeft 30 and window left 0, both edges move by -30.
        float xShift = 0;
        if (mWindowRectF.left < newLeft && mWindowRectF.right < newRight) {
            xShift = mWindowRectF.left - newLeft;
        } else if (mWindowRectF.right > newRight && mWindowRectF.left > newLeft) {
            xShift = mWindowRectF.right - newRight;
        }

        newLeft += xShift;
        // Handles an edge that lands exactly on the window edge, where neither strict test above
        // shifts, by stretching to the window.
        newLeft = newLeft > mWindowRectF.left ? mWindowRectF.left : newLeft;

        newRight += xShift;
        newRight = newRight < mWindowRectF.right ? mWindowRectF.right : newRight;

        // the image would be shorter than the window
        if (mWindowRectF.top < newTop && mWindowRectF.bottom > newBottom) {
            return false;
        }

        float yShift = 0;
        if (mWindowRectF.top < newTop && mWindowRectF.bottom < newBottom) {
            yShift = mWindowRectF.top - newTop;
        } else if (mWindowRectF.bottom > newBottom && mWindowRectF.top > newTop) {
            yShift = mWindowRectF.bottom - newBottom;
        }

        newTop += yShift;
        newTop = newTop > mWindowRectF.top ? mWindowRectF.top : newTop;

        newBottom += yShift;
        newBottom = newBottom < mWindowRectF.bottom ? mWindowRectF.bottom : newBottom;

        mRectF = new RectF(newLeft, newTop, newRight, newBottom);
        invalidate();
        return true;
    }

    /**
     * Distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Fills mRectF with mPaint first, so transparent parts of the bitmap show that fill.
            canvas.drawRect(mRectF, mPaint);
            canvas.drawBitmap(mBitmap, mRect, mRectF, mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The measured size replaces the attribute values, and setRect resets zoom and pan, so
        // each resize shows the freshly fitted image.
        mWidth = w;
        mHeight = h;
        setRect();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the event is not consumed.
        if (mBitmap == null) {
            return false;
        }
        desx = event.getX() - startX;
        desy = event.getY() - startY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                if (mCurrentScale < 1) {
                    mCurrentScale = 1;
                }

                // A second finger turns a drag into a zoom; startX/startY keep the first finger's
                // position.
                if (event.getPointerCount() <= 1) {
                    mMode = DRAG;
                } else {
                    mMode = ZOOM;
                }
                if (mMode == DRAG) {
                    startX = event.getX();
                    startY = event.getY();
                } else if (mMode == ZOOM) {
                    ZoomStartdis = spacing(event);
                    midPoint(event);
                    ZoomScale = 1;
                }
                // Later moves and pinches are measured from the picture as it is at this moment.
                mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                if (mMode == ZOOM) {
                    // With a scale of 2 and a last accepted pinch of 1.5, the scale becomes 3.
                    mCurrentScale *= ZoomScale;
                    if (mCurrentScale > mMaxScale) {
                        mCurrentScale = mMaxScale;
                    } else if (mCurrentScale < 1) {
                        mCurrentScale = 1;
                    }
                } else if (mMode == DRAG) {
                    // A drag that ends less than 10 px horizontally from its start counts as a
                    // tap; the vertical offset is not tested.
                    if (Math.abs(desx) < 10) {
                        if (mListener != null) {
                            mListener.onClick(this);
                        }
                    }
                }
                // Any up, including one finger of two, ends the gesture; a remaining finger does
                // nothing until a new down.
                mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
                mMode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    setMove(desx, desy);
                    break;
                } else if (mMode == ZOOM) {
                    ZoomEnddis = spacing(event);
                    // With a scale of 4, a maximum of 8 and a pinch of 2.5, the product is 10, so
                    // further enlarging is ignored while shrinking still works.
                    float pinchScale = ZoomEnddis / ZoomStartdis;
                    if (mCurrentScale * pinchScale >= mMaxScale && pinchScale >= 1) {
                        break;
                    }
                    // Only accepted factors are remembered, so pointer up commits the last zoom
                    // actually shown.
                    if (setZoom(pinchScale, midX, midY)) {
                        ZoomScale = pinchScale;
                    }
                    break;
                }
                break;

        }
        return true;
    }

    /**
     * Recycles the bitmap and drops the paint and context that onDraw and setImageResource use.
     */
    public void release() {
        mContext = null;
        mPaint = null;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

    }

    /**
     * A first bitmap, or one of a different size, refits via setRect. A same-size bitmap or null
     * keeps the current zoom and pan; with null nothing is drawn and touches are ignored.
     */
    public void setBitmap(Bitmap bitmap) {
        if (mBitmap == null) {
            mBitmap = bitmap;
            setRect();
        } else {
            if (bitmap == null
                    || (bitmap.getWidth() == mBitmap.getWidth() && bitmap.getHeight() == mBitmap.getHeight())) {
                mBitmap = bitmap;
                invalidate();
            } else {
                mBitmap = bitmap;
                setRect();
            }
        }

    }

    /**
     * If a bitmap is already shown, the decoded one replaces it without refitting, whatever its
     * size.
     */
    public void setImageResource(int resid) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resid);
            setRect();
        }
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resid);
        invalidate();
    }

    /**
     * Values of 1 or less are ignored, so the range 1..mMaxScale never collapses.
     */
    public void setMaxScale(int maxScale) {
        if (maxScale <= 1)
            return;
        mMaxScale = maxScale;
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        mListener = listener;
    }

    public void setScaleType(ScaleType type) {
        mScaleType = type;
        setRect();
    }

    /**
     * Halves the size about the window centre. If that would uncover the window, it snaps back to
     * the window at scale 1. For example, width 1600 over a 400 window becomes 800 with the scale
     * going from 4 to 2.
     */
    public void zoomIn() {
        if (setZoom(0.5f, (mWindowRectF.left + mWindowRectF.right) / 2,
                (mWindowRectF.top + mWindowRectF.bottom) / 2)) {
            mCurrentScale *= 0.5f;
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        } else {
            mCurrentScale = 1;
            mRectF = new RectF(mWindowRectF.left, mWindowRectF.top, mWindowRectF.right, mWindowRectF.bottom);
            invalidate();
        }
    }

    /**
     * Doubles the size about the window centre, capped at mMaxScale.
     */
    public void zoomOut() {
        if (mCurrentScale < 1) {
            mCurrentScale = 1;
        }
        float xMid = (mWindowRectF.left + mWindowRectF.right) / 2;
        float yMid = (mWindowRectF.top + mWindowRectF.bottom) / 2;
        if (mCurrentScale >= mMaxScale) {
            mCurrentScale = mMaxScale;
            return;
        }

        // With a maximum of 8 and a scale of 5, doubling would give 10, so the window itself is
        // scaled by 8 about its centre; any pan is dropped.
        if (mCurrentScale * 2 > mMaxScale) {
            mCurrentScale = mMaxScale;
            mRectF = new RectF(
                    xMid * (1 - mCurrentScale) + (mWindowRectF.left * mCurrentScale),
                    yMid * (1 - mCurrentScale) + (mWindowRectF.top * mCurrentScale),
                    xMid * (1 - mCurrentScale) + (mWindowRectF.right * mCurrentScale),
                    yMid * (1 - mCurrentScale) + (mWindowRectF.bottom * mCurrentScale));
            invalidate();
            return;
        }
        if (setZoom(2.0f, xMid, yMid)) {
            mCurrentScale *= 2;
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        }
    }
}
