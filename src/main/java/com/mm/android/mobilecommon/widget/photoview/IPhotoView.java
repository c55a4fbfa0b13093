/*
 * Declares the zoom calls that other code, such as a double-tap listener, makes on a photo view:
 * reading the scale and setting it.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.view.GestureDetector;

/**
 * The zoom operations of a PhotoView.
 */
public interface IPhotoView {

    float getScale();

    void setScale(float scale, float focalX, float focalY);

    float getMinimumScale();

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener);
}
