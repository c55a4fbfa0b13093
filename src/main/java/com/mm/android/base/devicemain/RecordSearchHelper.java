package com.mm.android.base.devicemain;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Searches the video records kept on a logged-in device (by its login handle) for the record
 * list pages.
 */
public class RecordSearchHelper {
    private static final RecordSearchHelper INSTANCE = new RecordSearchHelper();
    /** The device SDK's mode key for the stream (main or extra) that records are searched on. */
    private static final int MODE_RECORD_STREAM_TYPE = 6;

    public static RecordSearchHelper instance() {
        return INSTANCE;
    }

    public void setPlaybackType(long loginHandle, int playbackType) {
        INetSDK.SetDeviceMode(loginHandle, MODE_RECORD_STREAM_TYPE, playbackType);
    }

    /**
     * Adds the records of the request's channel between its start and end time (ms) to records,
     * at most its count (16 when unset). Returns 1 when the device answered, 0 when not.
     */
    public int searchRecords(RecReqParams params, List<RecordInfo> records) {
        NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[params.getCount() > 0 ? params.getCount() : 16];
        for (int i = 0; i < files.length; i++) {
            files[i] = new NET_RECORDFILE_INFO();
        }
        Integer count = new Integer(0);
        if (!INetSDK.QueryRecordFile(params.getHandle(), params.getChannelNum(), 0,
                TimeUtils.Date2NetTime(new Date(params.getStartTime())), TimeUtils.Date2NetTime(new Date(params.getEndTime())),
                "", files, count, 5000, false)) {
            return 0;
        }
        for (int i = 0; i < count.intValue(); i++) {
            RecordInfo info = new RecordInfo();
            info.setType(RecordInfo.RecordType.Local);
            info.setDeviceSnCode(params.getDeviceSn());
            info.setChannelIndex(String.valueOf(params.getChannelNum()));
            info.setStartTime(TimeUtils.NetTimeToData(files[i].starttime).getTime());
            info.setEndTime(TimeUtils.NetTimeToData(files[i].endtime).getTime());
            info.setFileName(new String(files[i].filename).trim());
            records.add(info);
        }
        return 1;
    }
}
