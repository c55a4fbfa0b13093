// Stand-in for the device SDK (outside code): struct DEVICE_NET_INFO_EX, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    public byte byInitStatus;
    public byte byPwdResetWay;
    public int nPort;
    public byte[] szDetailType = new byte[32];
    public byte[] szDeviceType = new byte[32];
    public byte[] szIP = new byte[64];
    public byte[] szMac = new byte[40];
    public byte[] szSerialNo = new byte[48];
}
