package com.mm.android.base.devicemain;

import android.widget.ImageView;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderHelper {
    private static ImageLoader imageLoader = null;

    private static void initImageLoader() {
        // The static field stays null until the first displayImage call, which is what triggers
        // this setup; later calls reuse the same loader.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.getInstance()).discCacheFileNameGenerator(new Md5FileNameGenerator()).threadPriority(5).memoryCacheSize(3 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(ImageView imageView, String picPath, DisplayImageOptions options) {
        if (imageLoader == null) {
            initImageLoader();
        }
        imageLoader.displayImage("file://" + picPath, imageView, options);
    }
}
