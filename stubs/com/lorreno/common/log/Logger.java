// Stand-in for the media SDK's logger (outside code): writes to the Android log when the level
// set by setLogLevel allows it (0 off, 1 errors, 3 info, 4 and above debug).
package com.lorreno.common.log;

import android.util.Log;

public class Logger {
    private static int level;

    public static void setLogLevel(int newLevel, String path) {
        level = newLevel;
    }

    public static void e(String tag, String msg) {
        if (level >= 1) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level >= 3) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (level >= 4) {
            Log.d(tag, msg);
        }
    }
}
