// Stand-in for the device SDK (outside code): struct SDK_MULTIPLAY_EN, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_MULTIPLAY_EN implements Serializable {
    public int nEnable;
}
