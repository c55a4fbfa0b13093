package com.mm.android.mobilecommon.widget.combinebitmap.listener;

import android.graphics.Bitmap;

/**
 * Told when a combined group picture starts and when it is done.
 */
public interface OnProgressListener {
    void onThumbStart();

    void onThumbComplete(int groupId, Bitmap icon);
}
