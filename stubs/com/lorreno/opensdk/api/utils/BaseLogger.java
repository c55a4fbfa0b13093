// Stand-in for the open-platform SDK's REST log switch (outside code). The REST client stand-in
// writes no log, so the level changes nothing.
package com.lorreno.opensdk.api.utils;

public class BaseLogger {
    public enum LOGLEVEL { VERBOSE, OFF }

    public static void setLogLevel(LOGLEVEL newLevel) {
    }
}
