/*
 * Keeps two matrices: mBase fits the drawable into the view, and mSupp holds the user's zoom and
 * pan on top of that fit. Every change goes through apply(), which draws mBase followed by mSupp.
 * The scale gesture changes mSupp's scale, and a drag moves mSupp only when the picture is zoomed
 * past MIN_SCALE. setScale is the entry for code-driven zoom, such as a double tap. While zoomed,
 * touches are kept from the parent so a pager does not turn the page.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom, drag and double-tap handling. The image is first fitted to the
 * view (scale 1); the scale then stays between MIN_SCALE and MAX_SCALE of that fit.
 */
public class PhotoViewAttacher implements IPhotoView, View.OnTouchListener {

    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    /**
     * The fit of the drawable to the view; only update() changes it.
     */
    private final Matrix mBase = new Matrix();
    /**
     * The user's zoom and pan, in view coordinates; its x scale is what getScale() reports.
     */
    private final Matrix mSupp = new Matrix();
    private final Matrix mDraw = new Matrix();
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // MATRIX scale type is needed for setImageMatrix in apply() to have any effect on drawing.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mGestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fitted scale the drag is not consumed, so the picture never pans while it
                // fully fits.
                if (getScale() <= MIN_SCALE) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last event, so the picture moves
                // the opposite way to follow the finger.
                mSupp.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float target = getScale() * detector.getScaleFactor();
                        // A step that would leave the range is dropped whole, not clamped: at
                        // scale 2.8 a factor of 1.2 gives 3.36, above MAX_SCALE, so nothing
                        // changes.
                        if (target >= MIN_SCALE && target <= MAX_SCALE) {
                            mSupp.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                    detector.getFocusX(), detector.getFocusY());
                            apply();
                        }
                        return true;
                    }
                });
    }

    /** Fits the current drawable into the view again and clears the zoom. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth();
        int vh = mImageView.getHeight();
        mBase.reset();
        mSupp.reset();
        // Before layout the view size is 0, and a drawable without an intrinsic size cannot be
        // fitted, so mBase stays the identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio: a 400x200 picture in an 800x800 view scales by 2 to
            // 800x400 and shifts down by 200 to centre it.
            mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public float getScale() {
        // Only mSupp is read, so 1 means the fitted size whatever mBase scales by.
        float[] values = new float[9];
        mSupp.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setScale(float scale, float focalX, float focalY) {
        float clamped = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // The factor is taken against the current scale: from 2 to MID_SCALE gives 1, and from 1
        // to MID_SCALE gives 2 about the focal point.
        float factor = clamped / getScale();
        mSupp.postScale(factor, factor, focalX, focalY);
        if (clamped == MIN_SCALE) {
            // Going back to the minimum clears mSupp entirely, which also drops any pan so the
            // picture sits centred again.
            mSupp.reset();
        }
        apply();
    }

    @Override
    public float getMinimumScale() {
        return MIN_SCALE;
    }

    @Override
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestures.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees each event before the gesture detector.
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        if (v.getParent() != null) {
            // While zoomed, the pager must not take the drag.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Every touch is consumed, so the view gets the whole gesture stream.
        return true;
    }

    private void apply() {
        mDraw.set(mBase);
        // postConcat applies mSupp after mBase, so zoom focus points and pan distances are in view
        // pixels.
        mDraw.postConcat(mSupp);
        mImageView.setImageMatrix(mDraw);
    }
}
