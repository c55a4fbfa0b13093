/*
 * Setters store the settings on fields and return this so calls can be chained; build uses
 * whatever is set at that moment. build converts the size and the gap from dp to pixels, lets the
 * layout manager draw the combined bitmap, puts it into the image view if one is set, and reports
 * it to the listener with the group id. Everything runs synchronously on the calling thread. With
 * no bitmaps set, the result is a 100 dp square filled with the white gap colour.
 */
package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.combinebitmap.layout.ILayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;

/**
 * Settings of one combined picture. build() draws it, shows it in the image view when one is set
 * and hands it to the progress listener with the group id.
 */
public class Builder {

    private final Context context;
    private ILayoutManager layoutManager = new WechatLayoutManager();
    private int size = 100;
    private int gap;
    private int gapColor = Color.WHITE;
    /**
     * Starts as an empty array, so the layout manager is never handed null by this builder.
     */
    private Bitmap[] bitmaps = new Bitmap[0];
    /**
     * Not used for drawing; it is only passed back through onThumbComplete so the caller can tell
     * which group the picture belongs to.
     */
    private int groupId;
    private ImageView imageView;
    private OnProgressListener listener;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setLayoutManager(ILayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** Side of the picture in dp. */
    public Builder setSize(int sizeDp) {
        this.size = sizeDp;
        return this;
    }

    /** Gap between the pictures in dp. */
    public Builder setGap(int gapDp) {
        this.gap = gapDp;
        return this;
    }

    public Builder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public Builder setBitmaps(Bitmap... bitmaps) {
        // An explicit null array is replaced with an empty one, so build still works and yields a
        // blank square.
        this.bitmaps = bitmaps == null ? new Bitmap[0] : bitmaps;
        return this;
    }

    public Builder setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public Builder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public Builder setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public Bitmap build() {
        // onThumbStart fires before drawing, and onThumbComplete fires only after the image view
        // already shows the result.
        if (listener != null) {
            listener.onThumbStart();
        }
        // Size and gap are kept in dp and converted here, so the layout manager always works in
        // pixels for the current screen density.
        Bitmap result = layoutManager.combineBitmap(Utils.dp2px(context, size), Utils.dp2px(context, gap),
                gapColor, bitmaps);
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
        if (listener != null) {
            listener.onThumbComplete(groupId, result);
        }
        return result;
    }
}
