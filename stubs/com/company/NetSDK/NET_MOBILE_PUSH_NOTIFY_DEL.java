// Stand-in for the device SDK (outside code): struct NET_MOBILE_PUSH_NOTIFY_DEL, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MOBILE_PUSH_NOTIFY_DEL implements Serializable {
    public byte[] szRegisterID = new byte[512];
}
