package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.provider3.ProviderHub;

/**
 * Facts about the phone that screens adapt to.
 */
public class OSHelper {

    /**
     * Whether screen transitions and the translucent status bar may be used: a phone layout (not
     * the pad mode), Android 5.0 or later, and not Android 8.0, whose shared element transitions
     * misbehave.
     */
    public static boolean isNotPadModeAndSDKGteLollipopAndNotO() {
        return !ProviderHub.getDmssCompatibleProvider().isPadMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }

    /** The Huawei P8 (GRA-TL00), whose layouts lie under the status bar. */
    public static boolean isHUAWEIGRATL00() {
        return "HUAWEI GRA-TL00".equalsIgnoreCase(Build.MODEL);
    }

    /** A phone of Huawei or Honor, which run EMUI. */
    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    /** Whether the user lets the screen turn with the phone. */
    public static boolean isScreenAutoRotate(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
