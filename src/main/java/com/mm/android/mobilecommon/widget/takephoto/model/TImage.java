package com.mm.android.mobilecommon.widget.takephoto.model;

import java.io.Serializable;

/**
 * A picture obtained by TakePhoto: its file, and a smaller copy when one was made.
 */
public class TImage implements Serializable {

    private final String originalPath;
    private String compressPath;
    private boolean compressed;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
