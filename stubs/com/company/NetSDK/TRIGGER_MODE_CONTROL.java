// Stand-in for the device SDK (outside code): struct TRIGGER_MODE_CONTROL, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class TRIGGER_MODE_CONTROL implements Serializable {
    public short index;
    public short mode;
}
