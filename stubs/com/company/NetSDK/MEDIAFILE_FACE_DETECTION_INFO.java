// Stand-in for the device SDK (outside code): struct MEDIAFILE_FACE_DETECTION_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class MEDIAFILE_FACE_DETECTION_INFO implements Serializable {
    public int bDriveNo;
    public int ch;
    public NET_TIME endtime = new NET_TIME();
    public int nCluster;
    public int nPicIndex;
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public byte[] szFilePath = new byte[260];
}
