package com.mm.android.mobilecommon.widget.combinebitmap.layout;

import android.graphics.Bitmap;

/**
 * Draws several bitmaps into one square picture.
 */
public interface ILayoutManager {
    Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps);
}
