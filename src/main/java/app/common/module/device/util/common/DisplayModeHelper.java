package app.common.module.device.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The display mode of the device home page, kept in the app's preferences: "home_mode_picture"
 * (the default) or "home_mode_list".
 */
public class DisplayModeHelper {
    private static final String PREFS = "device_home";
    private static final String KEY = "home_display_mode";

    public static String getDisplayMode(Context context) {
        return prefs(context).getString(KEY, "home_mode_picture");
    }

    public static void saveDisplayMode(Context context, String mode) {
        prefs(context).edit().putString(KEY, mode).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
