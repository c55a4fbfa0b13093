// Stand-in for the device SDK (outside code): struct NET_IN_ADJUSTRELATIVELENSFOCUS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_ADJUSTRELATIVELENSFOCUS implements Serializable {
    public int nChannel;
    public NET_LENS_CMD_INFO stuCmdInfo = new NET_LENS_CMD_INFO();

    public static class NET_LENS_CMD_INFO implements Serializable {
        public int emLensAction;
        public int nFocus;
        public int nZoom;
    }
}
