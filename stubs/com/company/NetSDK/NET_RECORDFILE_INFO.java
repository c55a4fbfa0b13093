// Stand-in for the device SDK (outside code): struct NET_RECORDFILE_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORDFILE_INFO implements Serializable {
    public byte bHint;
    public byte bImportantRecID;
    public byte bRecType;
    public int ch;
    public int driveno;
    public NET_TIME endtime = new NET_TIME();
    public char[] filename = new char[128];
    public int framenum;
    public byte nRecordFileType;
    public int size;
    public int startcluster;
    public NET_TIME starttime = new NET_TIME();
}
