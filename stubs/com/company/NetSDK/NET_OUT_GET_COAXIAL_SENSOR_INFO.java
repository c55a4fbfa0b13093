// Stand-in for the device SDK (outside code): struct NET_OUT_GET_COAXIAL_SENSOR_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_COAXIAL_SENSOR_INFO implements Serializable {
    public int nRetCount;
    public NET_SENSOR_INFO[] stSensorInfo = new NET_SENSOR_INFO[0];

    public static class NET_SENSOR_INFO implements Serializable {
        public NET_SENSOR_ID stSensorID = new NET_SENSOR_ID();
    }

    public static class NET_SENSOR_ID implements Serializable {
        public int emSensorType;
    }
}
