package com.mm.android.playmodule.base;

import android.content.Context;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.List;

/**
 * What a record playback asks for: the window, the channels, the time range in seconds and the
 * record files; PlayHelper.getPlaybackParams builds the cameras from it.
 */
public class PlayRequest {
    public Context context;
    public int winIndex;
    public List<Integer> channelIds;
    public int startTime;
    public int endTime;
    public int offsetTime;
    public int recordType;
    public int streamType;
    public String fileId;
    public String psk;
    public String fileName;
    public int recordFileType;
    public int playbackType;
    public String extraParam;
    public int extraFlag;
    public List<NET_RECORDFILE_INFO> recordFiles;
}
