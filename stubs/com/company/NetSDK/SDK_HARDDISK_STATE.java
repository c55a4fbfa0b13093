// Stand-in for the device SDK (outside code): struct SDK_HARDDISK_STATE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_HARDDISK_STATE implements Serializable {
    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks = Structs.arr(NET_DEV_DISKSTATE.class, 32);
}
