package com.mm.android.mobilecommon.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Odd jobs shared by the modules: app-wide notices, the phone's location and vibrator, the
 * avatar file, device type codes.
 */
public class CommonHelper {

    /** Posts an app-wide notice with its code. */
    public static void notifyDMSSCommonEvent(String code) {
        new DMSSCommonEvent(code).notifyEvent();
    }

    /** Posts an app-wide notice with its code and data. */
    public static void notifyDMSSCommonEvent(String code, Bundle data) {
        new DMSSCommonEvent(code, data).notifyEvent();
    }

    /** Whether Google Play services are installed, which Google push needs. */
    public static boolean checkGooglePlayService(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A short buzz that acknowledges a long press. */
    public static void longClickVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(50L);
        }
    }

    public static String getAppVersionName(Context context) {
        return UIUtils.getAppVersionName(context);
    }

    /** Whether head images may be fetched and kept: they are stored on external storage. */
    public static boolean isLoadPhoto() {
        return SDCardUtil.hasSDCardExist();
    }

    /** Writes the picture as a JPEG file (the local copy of the avatar). */
    public static boolean savePhotoToLocal(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("CommonHelper", "photo not saved: " + e.getMessage());
            return false;
        }
    }

    /**
     * The phone's last known position as {longitude, latitude}; {0, 0} without location
     * permission or a fix.
     */
    public static double[] getGpsInfo(Context context) {
        double[] position = new double[2];
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return position;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return position;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return position;
        }
        if (best != null) {
            position[0] = best.getLongitude();
            position[1] = best.getLatitude();
        }
        return position;
    }

    public static int strToHash(String text) {
        return text == null ? 0 : text.hashCode();
    }

    /**
     * The type code (AppConstant.*_TYPE) of a device that the cloud names by catalog and model:
     * doorbells and chimes by model, the rest by catalog; a camera when neither tells.
     */
    public static int getDevTypeCodeBySerial(String catalog, String model) {
        String m = model == null ? "" : model.toUpperCase(Locale.US);
        String c = catalog == null ? "" : catalog.toUpperCase(Locale.US);
        if (m.contains("DB10")) {
            return AppConstant.DB10_TYPE;
        } else if (m.contains("DB11")) {
            return AppConstant.DB11_TYPE;
        } else if (m.contains("DS11")) {
            return AppConstant.DS11_TYPE;
        } else if (m.contains("L26")) {
            return 9;
        } else if (m.contains("C26")) {
            return AppConstant.ARC_CAMERA_TYPE;
        } else if (c.contains("ARC")) {
            return AppConstant.ARC_TYPE;
        } else if (c.contains("HUB")) {
            return AppConstant.HUB_TYPE;
        } else if (c.contains("NVR") || c.contains("DVR")) {
            return AppConstant.NVR_TYPE;
        }
        return AppConstant.IPC_TYPE;
    }
}
