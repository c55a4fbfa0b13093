/*
 * Switches a PhotoViewAttacher between the fitted picture and MID_SCALE on each double tap,
 * zooming about the tapped point. Single taps and the events inside a double tap are left
 * unconsumed.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap switches between the fitted picture and a zoom of MID_SCALE at the tapped point.
 */
public class TwoTipDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final PhotoViewAttacher mAttacher;

    public TwoTipDoubleTapListener(PhotoViewAttacher attacher) {
        this.mAttacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mAttacher == null) {
            return false;
        }
        // At scale 1 a double tap zooms to 2 at the tap; at any scale above 1, for example 2.5
        // after a pinch, it returns to the fitted picture.
        if (mAttacher.getScale() > mAttacher.getMinimumScale()) {
            mAttacher.setScale(mAttacher.getMinimumScale(), e.getX(), e.getY());
        } else {
            mAttacher.setScale(PhotoViewAttacher.MID_SCALE, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
