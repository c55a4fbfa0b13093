/*
 * Holds the settings for a direct playback as plain fields: setters store values unchecked, and
 * ints left unset stay 0. Record files reach the list either through addRecordFile or by writing
 * recordFileList directly, since both it and isPlayBackByTime are public.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback of one device channel, reached directly. Played by time range (startTime to endTime,
 * seconds) when isPlayBackByTime is set, else through recordFileList. offsetTime is the position,
 * in seconds from the start, to begin at.
 */
public class DirectPBCameraParam extends CameraParam {
    /**
     * Public and unguarded; false by default, which selects the record file list over the time
     * range.
     */
    public boolean isPlayBackByTime;
    /**
     * Starts empty so addRecordFile works without setup; the order of adding is kept and
     * duplicates are not filtered.
     */
    public List<RecordFileInfo> recordFileList = new ArrayList<>();
    private int channelId;
    private int streamType;
    private LoginExtInfo loginExtInfo;
    private int startTime;
    private int endTime;
    private int recordType;
    private int offsetTime;

    /**
     * Appends with no null or duplicate check.
     */
    public void addRecordFile(RecordFileInfo recordFileInfo) {
        recordFileList.add(recordFileInfo);
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }
}
