package com.android.dahua.dhplaycomponent.common;

/**
 * One device record file to play back; begin and end are in seconds.
 */
public class RecordFileInfo {
    public int ch;
    public int size;
    public int driveNo;
    public int startCluster;
    public int recordFileType;
    public int importantReCId;
    public int hint;
    public int recType;
    public String fileName;
    public int beginTime;
    public int endTime;
}
