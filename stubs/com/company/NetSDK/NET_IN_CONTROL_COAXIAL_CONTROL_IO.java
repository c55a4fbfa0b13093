// Stand-in for the device SDK (outside code): struct NET_IN_CONTROL_COAXIAL_CONTROL_IO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_CONTROL_COAXIAL_CONTROL_IO implements Serializable {
    public int nChannel;
    public int nInfoCount;
    public NET_COAXIAL_CONTROL_IO_INFO[] stInfo = Structs.arr(NET_COAXIAL_CONTROL_IO_INFO.class, 8);

    public static class NET_COAXIAL_CONTROL_IO_INFO implements Serializable {
        public int emType;
        public int emSwicth;
        public int emMode;
    }
}
