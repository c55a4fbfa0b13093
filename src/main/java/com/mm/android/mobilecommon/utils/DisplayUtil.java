/*
 * Converts dp to pixels through UIUtils, reads the screen size from the context's display metrics
 * and hides the soft keyboard.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes and the soft keyboard.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    /**
     * Gives the same result as dip2px; both pass straight to UIUtils.
     */
    public static int dp2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Hides the soft keyboard of the activity's focused view, if it shows. */
    public static void closeInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's window token is needed to hide the keyboard, so with no focus nothing
        // is done.
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
