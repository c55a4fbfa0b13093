/*
 * Caches the screen density and pixel size in static fields, filled from an Activity's default
 * display the first time initScreenMetrics finds a zero width or height. Density starts at 1.5, so
 * readers see that value until then.
 */
package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayHelper {
    public static float density = 1.5f;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void initScreenMetrics(Activity activity){
        if(density == 0.0f || screenWidth==0 || screenHeight==0){
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }

    }
}
