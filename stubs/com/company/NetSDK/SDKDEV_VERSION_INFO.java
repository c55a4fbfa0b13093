// Stand-in for the device SDK (outside code): struct SDKDEV_VERSION_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_VERSION_INFO implements Serializable {
    public byte[] szDevType = new byte[32];
    public byte[] szSoftWareVersion = new byte[128];
}
