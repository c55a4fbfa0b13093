package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The phone's external storage, where snapshots, recordings and downloaded pictures go.
 */
public class SDCardUtil {
    /** Free space that a recording needs to start. */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean hasSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughFreeSpace() {
        return new File(getSDCardPath()).getUsableSpace() >= MIN_FREE_BYTES;
    }

    /** The folder of the pictures of face detection alarms, one subfolder per alarm. */
    public static String getFacePicturePath(Context context) {
        return getSDCardPath() + "/snapshot/faceDetection/";
    }
}
