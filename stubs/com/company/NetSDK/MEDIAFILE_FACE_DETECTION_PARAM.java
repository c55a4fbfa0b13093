// Stand-in for the device SDK (outside code): struct MEDIAFILE_FACE_DETECTION_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class MEDIAFILE_FACE_DETECTION_PARAM implements Serializable {
    public boolean bDetailEnable;
    public int emPicType;
    public int nChannelID;
    public NET_TIME stuEndTime = new NET_TIME();
    public NET_TIME stuStartTime = new NET_TIME();
}
