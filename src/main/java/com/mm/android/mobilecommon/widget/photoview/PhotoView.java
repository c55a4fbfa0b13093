/*
 * Makes an ImageView zoomable by handing its matrix and touches to a PhotoViewAttacher made in the
 * constructor. Any new drawable or change of view size triggers update(), which fits the picture
 * to the view again and drops any zoom. getIPhotoViewImplementation gives outside code, such as a
 * double-tap listener, the zoom calls.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * An image view that can be zoomed and dragged; the gestures are handled by its PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public IPhotoView getIPhotoViewImplementation() {
        return mAttacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mAttacher.setOnDoubleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can call setImageDrawable when the layout sets a source,
        // before mAttacher is assigned, so the field may still be null here.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's width and height, so the picture is fitted again at each
        // size change, which also resets the zoom.
        mAttacher.update();
    }
}
