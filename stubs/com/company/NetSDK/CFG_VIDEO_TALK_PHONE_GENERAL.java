// Stand-in for the device SDK (outside code): struct CFG_VIDEO_TALK_PHONE_GENERAL, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEO_TALK_PHONE_GENERAL implements Serializable {
    public boolean bLeaveMessageUpload;
}
