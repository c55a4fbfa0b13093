// Stand-in for the device SDK (outside code): struct NET_OUT_GET_AREAS_STATUS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_AREAS_STATUS implements Serializable {
    public int nAreaRet;
    public NET_AREA_STATUS[] stuAreaStatus = new NET_AREA_STATUS[0];

    public static class NET_AREA_STATUS implements Serializable {
        public int nArea;
        public int nZoneRet;
        public NET_ZONE_STATUS[] stuZoneStatus = new NET_ZONE_STATUS[0];
    }

    public static class NET_ZONE_STATUS implements Serializable {
        public int nIndex;
        public int emStatus;
    }
}
