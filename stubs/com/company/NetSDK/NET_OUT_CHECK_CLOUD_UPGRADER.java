// Stand-in for the device SDK (outside code): struct NET_OUT_CHECK_CLOUD_UPGRADER, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_CHECK_CLOUD_UPGRADER implements Serializable {
    public int emState;
    public byte[] szAttention = new byte[1024];
    public byte[] szNewVersion = new byte[64];
    public byte[] szOldVersion = new byte[64];
}
