// Stand-in for the device SDK (outside code): struct NET_OUT_GET_AREAZONES, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_AREAZONES implements Serializable {
    public int nAreaRet;
    public NET_AREA_INFO[] stuAreaInfo = Structs.arr(NET_AREA_INFO.class, 8);

    public static class NET_AREA_INFO implements Serializable {
        public int nZoneRet;
        public int[] arrZones = new int[0];
    }
}
