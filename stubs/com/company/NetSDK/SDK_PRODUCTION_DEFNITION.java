// Stand-in for the device SDK (outside code): struct SDK_PRODUCTION_DEFNITION, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_PRODUCTION_DEFNITION implements Serializable {
    public boolean bRainBrushControl;
    public boolean bTalkTransfer;
}
