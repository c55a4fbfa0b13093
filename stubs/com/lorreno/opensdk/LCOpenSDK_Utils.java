// Stand-in for the open-platform SDK's log switches (outside code): the mobile level goes to Logger;
// there is no play SDK here to take the other.
package com.lorreno.opensdk;

import com.lorreno.common.log.Logger;

public class LCOpenSDK_Utils {
    public static void setMobileLogLevel(int level, String path) {
        Logger.setLogLevel(level, path);
    }

    public static void setPlaysdkLogLevel(int level) {
    }
}
