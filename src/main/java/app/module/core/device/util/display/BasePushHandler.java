package app.module.core.device.util.display;

import android.content.Context;

import app.util.AppUtils;

/**
 * Display helpers of the device lists.
 */
public class BasePushHandler {

    /** dp to pixels on the context's screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return AppUtils.dp2px(context, dp);
    }
}
