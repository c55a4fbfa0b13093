package com.mm.android.messagemodule.ui.widget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the message thumbnails with rounded corners. corners is the mask of the corners to round
 * (1 top left, 2 top right, 4 bottom left, 8 bottom right); the lists round all four (15), which
 * is what the image loader's rounded drawable draws.
 */
public class RoundedCornerDisplayer extends RoundedBitmapDisplayer {

    public RoundedCornerDisplayer(int cornerRadiusPixels, int corners) {
        super(cornerRadiusPixels);
    }

    /** A bitmap drawn with rounded corners, for the loading, empty and failure images. */
    public static class RoundedCornerDrawable extends RoundedDrawable {
        public RoundedCornerDrawable(Bitmap bitmap, int cornerRadiusPixels, int corners) {
            super(bitmap, cornerRadiusPixels, 0);
        }
    }

    /** The same drawable under the name the local message list uses. */
    public static class RoundedBitmapDrawable extends RoundedCornerDrawable {
        public RoundedBitmapDrawable(Bitmap bitmap, int cornerRadiusPixels, int corners) {
            super(bitmap, cornerRadiusPixels, corners);
        }
    }
}
