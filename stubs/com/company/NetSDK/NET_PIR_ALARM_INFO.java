// Stand-in for the device SDK (outside code): struct NET_PIR_ALARM_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

/**
 * Holds a PIR alarm setting: a one-slot detection window array with a 32-by-32 region grid, plus
 * record, lighting and 7-by-6 schedule links, with every struct slot pre-built by Structs.arr.
 */
public class NET_PIR_ALARM_INFO implements Serializable {
    public boolean bEnable;
    public int nDetectWindowCount;
    public NET_PIR_DETECT_WINDOW[] stDetectWindow = Structs.arr(NET_PIR_DETECT_WINDOW.class, 1);
    public NET_PIR_LINK_INFO stPirLink = new NET_PIR_LINK_INFO();

    public static class NET_PIR_DETECT_WINDOW implements Serializable {
        public byte[][] byRegion = new byte[32][32];
        public int nRegionCol;
        public int nRegionRow;
        public int nSensitive;
    }

    public static class NET_PIR_LINK_INFO implements Serializable {
        public boolean bRecordEnable;
        public int nDejitter;
        public int nRecordLatch;
        public NET_LIGHTING_LINK_INFO stLightingLink = new NET_LIGHTING_LINK_INFO();
        public NET_TIME_SCHEDULE stTimeShecule = new NET_TIME_SCHEDULE();
    }

    public static class NET_LIGHTING_LINK_INFO implements Serializable {
        public int emLightLinkType;
        public int nLightDuration;
    }

    public static class NET_TIME_SCHEDULE implements Serializable {
        public SDK_TSECT[][] stuTimeSection = Structs.arr(SDK_TSECT.class, 7, 6);
    }
}
