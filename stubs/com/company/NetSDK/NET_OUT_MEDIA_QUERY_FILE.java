// Stand-in for the device SDK (outside code): struct NET_OUT_MEDIA_QUERY_FILE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_MEDIA_QUERY_FILE implements Serializable {
    public byte byVideoStream;
    public NET_TIME stuEndTime = new NET_TIME();
    public NET_TIME stuStartTime = new NET_TIME();
    public char[] szFilePath = new char[260];
    public char[] szThumbnail = new char[260];
}
