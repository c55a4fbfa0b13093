// Stand-in for the device SDK (outside code): struct NET_IN_MEDIA_QUERY_FILE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_MEDIA_QUERY_FILE implements Serializable {
    public byte byVideoStream;
    public int[] emFalgLists = new int[16];
    public int nChannelID;
    public int nFalgCount;
    public int nMediaType;
    public NET_TIME stuEndTime = new NET_TIME();
    public NET_TIME stuStartTime = new NET_TIME();
    public String szDirs;
}
