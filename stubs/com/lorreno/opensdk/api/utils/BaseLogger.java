// Stand-in for the open-platform SDK's REST log switch (outside code).
package com.lorreno.opensdk.api.utils;

public class BaseLogger {
    public enum LOGLEVEL { VERBOSE, DEBUG, INFO, WARN, ERROR, OFF }

    private static LOGLEVEL level = LOGLEVEL.OFF;

    public static void setLogLevel(LOGLEVEL newLevel) {
        level = newLevel;
    }
}
