package com.mm.android.mobilecommon.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the image loader.
 */
public class ImageLoadConfig {
    private static DisplayImageOptions headImgOptions;

    /** Options for a user's head image: kept in memory and on disk, turned as its EXIF says. */
    public static synchronized DisplayImageOptions getfHeadImgOptions() {
        if (headImgOptions == null) {
            headImgOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return headImgOptions;
    }
}
