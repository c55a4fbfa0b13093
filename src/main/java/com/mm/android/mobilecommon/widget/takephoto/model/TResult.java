package com.mm.android.mobilecommon.widget.takephoto.model;

/**
 * The outcome of a TakePhoto request: the picture obtained, if any.
 */
public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
