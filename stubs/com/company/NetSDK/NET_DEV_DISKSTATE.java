// Stand-in for the device SDK (outside code): struct NET_DEV_DISKSTATE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_DISKSTATE implements Serializable {
    public byte bDiskNum;
    public int dwVolume;
    public int dwFreeSpace;
    public int dwStatus;
}
