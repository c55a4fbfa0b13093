// Stand-in for the device SDK (outside code): struct DEV_PLAY_RESULT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_PLAY_RESULT implements Serializable {
    public int dwResultCode;
    public long lPlayHandle;
}
