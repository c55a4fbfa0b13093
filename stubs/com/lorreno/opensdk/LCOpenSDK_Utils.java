// Stand-in for the open-platform SDK's log switches (outside code); the levels go to Logger.
package com.lorreno.opensdk;

import com.lorreno.common.log.Logger;

public class LCOpenSDK_Utils {
    private static int playsdkLogLevel;

    public static void setMobileLogLevel(int level, String path) {
        Logger.setLogLevel(level, path);
    }

    public static void setPlaysdkLogLevel(int level) {
        playsdkLogLevel = level;
    }
}
