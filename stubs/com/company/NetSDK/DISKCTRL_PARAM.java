// Stand-in for the device SDK (outside code): struct DISKCTRL_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class DISKCTRL_PARAM implements Serializable {
    public int ctrlType;
    public int nIndex;
    public NET_DEV_DISKSTATE stuDisk;
}
