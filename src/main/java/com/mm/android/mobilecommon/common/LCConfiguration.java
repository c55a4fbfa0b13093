package com.mm.android.mobilecommon.common;

import android.content.res.Resources;

/**
 * App-wide constants.
 */
public class LCConfiguration {

    public static final String LOG_TAG = "LCConfiguration";

    /** Density of the device screen (1.0 for 160 dpi). */
    public static float screenDensity = Resources.getSystem().getDisplayMetrics().density;
}
