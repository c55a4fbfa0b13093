package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers of the picture combiner, also used by list screens.
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        return AppUtils.dp2px(context, dp);
    }

    /** A new modifiable list of the array's entries; empty for null. */
    public static List<String> stringArrChangeToList(String[] array) {
        return array == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(array));
    }
}
