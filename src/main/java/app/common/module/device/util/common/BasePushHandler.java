package app.common.module.device.util.common;

import android.content.Context;
import android.os.Environment;

import app.provider3.ProviderHub;

/**
 * Helpers of the device home page: this phone's push token, and whether external storage can be
 * written.
 */
public class BasePushHandler {

    /** The phone's push token: the Huawei one when pushes come that way, else the Google one. */
    public static String getDeviceToken(Context context) {
        if ("hw".equalsIgnoreCase(ProviderHub.getAppProvider().getPushWay(context))) {
            return ProviderHub.getAppProvider().getHuaweiToken(context);
        }
        return ProviderHub.getAppProvider().getGoogleToken();
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
