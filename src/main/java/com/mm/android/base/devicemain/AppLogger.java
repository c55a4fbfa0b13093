package com.mm.android.base.devicemain;

import com.mm.android.dahua.utility.LogHelper;

/**
 * The log of the main module's play requests. Its lines go under the "startRealPlay" tag, which
 * MyApplication adds to LogHelper's filter list, so they are also saved to the log file while
 * logging is on.
 */
public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        LogHelper.i("startRealPlay", message, null);
    }
}
