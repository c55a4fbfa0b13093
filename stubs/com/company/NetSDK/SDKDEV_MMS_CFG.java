// Stand-in for the device SDK (outside code): struct SDKDEV_MMS_CFG, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_MMS_CFG implements Serializable {
    public int dwReceiverNum;
    /** The receivers (phone numbers), each in a zero-padded 32-byte field. */
    public byte[][] SZReceiver = new byte[5][32];
}
