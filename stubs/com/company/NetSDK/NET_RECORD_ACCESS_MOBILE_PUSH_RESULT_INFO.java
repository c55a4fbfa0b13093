// Stand-in for the device SDK (outside code): struct NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO implements Serializable {
    public int nRecNo;
    public byte[] szEventName = new byte[64];
    public byte[] szAppRegisterID = new byte[512];
    public byte[] szAppID = new byte[64];
    public byte[] szDevName = new byte[64];
    public int emPushResult;
}
