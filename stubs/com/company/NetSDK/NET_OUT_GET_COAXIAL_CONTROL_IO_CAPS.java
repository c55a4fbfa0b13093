// Stand-in for the device SDK (outside code): struct NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS implements Serializable {
    public boolean bSupportControlLight;
    public boolean bSupportControlSpeaker;
}
