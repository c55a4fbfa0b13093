package com.mm.android.mobilecommon.utils;

import com.company.NetSDK.CFG_TIME_SECTION;

public class NetSDKUtils {

    /** A plan section as "HH:mm:ss-HH:mm:ss" (see TimeUtils.sectionTime2Str). */
    public static String sectionTime2Str(CFG_TIME_SECTION section) {
        return TimeUtils.sectionTime2Str(section);
    }
}
