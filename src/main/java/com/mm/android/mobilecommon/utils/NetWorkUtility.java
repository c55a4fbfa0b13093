package com.mm.android.mobilecommon.utils;

import android.content.Context;

public class NetWorkUtility {

    /** Whether the phone has a connected network (see NetWorkHelper.isConnected). */
    public static boolean checkNetworkInfo(Context context) {
        return NetWorkHelper.isConnected(context);
    }
}
