package com.mm.android.mobilecommon.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseImageLoader {

    /** Shows a picture given by URI or by local file path in the view. */
    public static void display(ImageView view, String path, DisplayImageOptions options) {
        String uri = path != null && path.startsWith("/") ? "file://" + path : path;
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
